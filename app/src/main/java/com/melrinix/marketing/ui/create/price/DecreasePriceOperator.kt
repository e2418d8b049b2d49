/*
 * Computes a reduced car price by subtracting an amount given in 万 (ten thousands) from the guide
 * price, and returns a result only when the price stays positive. The result carries the guide
 * price, the formatted final price, the PREFERENTIAL key and the formatted deduction.
 */
package com.melrinix.marketing.ui.create.price

import android.text.InputFilter

import com.melrinix.marketing.utils.PriceFormat
import com.mx.draberex.utils.DecimalDigitsInputFilter

import java.math.BigDecimal

/**
 * 车价减少计算器
 */
class DecreasePriceOperator : IPriceOperator {
    override fun getEditFilters(): Array<InputFilter> {
        return arrayOf(DecimalDigitsInputFilter(4, 2))
    }

    override fun getUnit(): String {
        return "万"
    }

    override fun calculate(
        guidePrice: String?,
        input: String?
    ): OperatorPriceResult? {
        if (guidePrice.isNullOrEmpty()) return null
        if (input?.toBigDecimalOrNull() == null) return null

        val guidePriceDec = BigDecimal(guidePrice)
        // Converts 万 to plain units. For example, a guide price of 200000 and an input of 1.5 give
        // a deduction of 15000 and a final price of 185000.
        val inputPriceDec = BigDecimal(input).multiply(BigDecimal(10000))
        val finalPriceDec = guidePriceDec.subtract(inputPriceDec)
        // compareTo returns 1 only when the value is strictly greater, so a deduction equal to or
        // above the guide price yields null.
        if (finalPriceDec.compareTo(BigDecimal.ZERO) == 1) {
            return OperatorPriceResult(
                guidePrice,
                PriceFormat.formatToNumberIgnore(finalPriceDec),
                CREATE_PRICE_TYPE_DECREASE,
                PriceFormat.formatToNumberIgnore(inputPriceDec)
            )
        }
        return null
    }
}
