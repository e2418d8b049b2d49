/*
 * Computes a raised car price by adding an amount given in 万 (ten thousands) to the guide price.
 * It returns the PREMIUM key and the formatted addition, or null when the input is not numeric or
 * the sum is not positive.
 */
package com.melrinix.marketing.ui.create.price

import android.text.InputFilter

import com.melrinix.marketing.utils.PriceFormat
import com.mx.draberex.utils.DecimalDigitsInputFilter

import java.math.BigDecimal

/**
 * 车价增加计算器
 */
class IncreasePriceOperator : IPriceOperator {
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
        // For example, a guide price of 200000 and an input of 0.8 give an addition of 8000 and a
        // final price of 208000. The positivity check below is what rejects sums at or below zero.
        val inputPriceDec = BigDecimal(input).multiply(BigDecimal(10000))
        val finalPriceDec = guidePriceDec.add(inputPriceDec)
        if (finalPriceDec.compareTo(BigDecimal.ZERO) == 1) {
            return OperatorPriceResult(
                guidePrice,
                PriceFormat.formatToNumberIgnore(finalPriceDec),
                CREATE_PRICE_TYPE_INCREASE,
                PriceFormat.formatToNumberIgnore(inputPriceDec)
            )
        }
        return null
    }
}
