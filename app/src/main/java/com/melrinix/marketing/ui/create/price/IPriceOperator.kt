/*
 * Defines the contract for the car price calculators and the type keys they put into
 * OperatorPriceResult.typeKey. Each operator shown returns null when it cannot produce a positive
 * price.
 */
package com.melrinix.marketing.ui.create.price

import android.text.InputFilter

const val CREATE_PRICE_TYPE_DECREASE = "PREFERENTIAL"
const val CREATE_PRICE_TYPE_DISCOUNT = "POINT"
const val CREATE_PRICE_TYPE_INCREASE = "PREMIUM"
const val CREATE_PRICE_TYPE_TOTAL = "OTHER"

/**
 * 车价计算器
 */
interface IPriceOperator {

    /**
     * 获取输入框的Filters
     */
    fun getEditFilters(): Array<InputFilter>

    /**
     * 计算价格规则
     */
    fun calculate(guidePrice: String?, input: String?): OperatorPriceResult?

    /**
     * 获取单位
     */
    fun getUnit(): String
}
