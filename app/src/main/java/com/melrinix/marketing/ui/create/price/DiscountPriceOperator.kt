/*
 * Computes the price after a point discount, where each point takes one percent off the guide
 * price. It returns the result with the POINT key and the raw input string, and the final price is
 * truncated to a whole number.
 */
package com.melrinix.marketing.ui.create.price

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils

import com.mx.draberex.utils.DecimalDigitsInputFilter

import java.math.BigDecimal
import java.math.BigInteger

/**
 * 点数
 */
class DiscountPriceOperator : IPriceOperator {
    override fun getEditFilters(): Array<InputFilter> {
        return arrayOf(DecimalDigitsInputFilter(4, 2))
    }

    override fun getUnit(): String {
        return "点"
    }

    override fun calculate(
        guidePrice: String?,
        input: String?
    ): OperatorPriceResult? {
        if (guidePrice.isNullOrEmpty()) return null
        if (input?.toBigDecimalOrNull() == null) return null

        val guidePriceDec = BigDecimal(guidePrice)

        val inputDiscount = BigDecimal(input)
        // A zero-point input gives no result rather than the unchanged guide price.
        if (inputDiscount.compareTo(BigDecimal.ZERO) == 0) {
            return null
        }
        // Dividing by 100 always terminates, so the unscaled divide cannot throw. For example, a
        // guide price of 200000 with 5 points gives 200000 × 0.95 = 190000, and toBigInteger drops
        // any fraction instead of rounding it.
        val finalPrice = guidePriceDec.multiply(
            BigDecimal(100).subtract(inputDiscount).divide(BigDecimal(100))
        ).toBigInteger()
        // A 100-point discount, or anything rounding down to zero, yields null; larger inputs give
        // a negative price and also yield null.
        if (finalPrice.compareTo(BigInteger.ZERO) > 0) {
            return OperatorPriceResult(
                guidePrice,
                finalPrice.toString(),
                CREATE_PRICE_TYPE_DISCOUNT,
                input
            )
        }
        return null
    }

    inner class IntInputFilter : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            return if (source.isNullOrEmpty() || TextUtils.isDigitsOnly(source)) {
                source
            } else null
        }
    }
}
