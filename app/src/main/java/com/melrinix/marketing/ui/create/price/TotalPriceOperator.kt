/*
 * Treats the input as the whole price in 万 (ten thousands) and ignores guidePrice, so it needs no
 * guide price to produce a result. The converted amount fills the source price, final price and
 * operator fields alike, tagged with the OTHER key.
 */
package com.melrinix.marketing.ui.create.price

import android.text.InputFilter

import com.melrinix.marketing.utils.PriceFormat
import com.mx.draberex.utils.DecimalDigitsInputFilter

import java.math.BigDecimal

/**
 * 车价总价计算器
 */
class TotalPriceOperator : IPriceOperator {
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
        if (input?.toBigDecimalOrNull() == null) return null
        // Holds the input converted from 万; for example, an input of 25 gives 250000. Zero or
        // negative totals yield null.
        val guidePriceDec = BigDecimal(input).multiply(BigDecimal(10000))
        if (guidePriceDec.compareTo(BigDecimal.ZERO) == 1) {
            return OperatorPriceResult(
                PriceFormat.formatToNumberIgnore(guidePriceDec),
                PriceFormat.formatToNumberIgnore(guidePriceDec),
                CREATE_PRICE_TYPE_TOTAL,
                PriceFormat.formatToNumberIgnore(guidePriceDec)
            )
        }
        return null
    }
}
