/*
 * Turns BigDecimal amounts into display strings rounded half up, either with exactly two decimals
 * or with trailing zeros trimmed, and converts a yuan string into units of ten thousand.
 */
package com.melrinix.marketing.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

class PriceFormat {

    companion object {

        fun formatToNumber(obj: BigDecimal): String {
            val df = DecimalFormat("#.00")
            df.roundingMode = RoundingMode.HALF_UP
            // compareTo is used because BigDecimal.equals also compares scale, so 0, 0.0 and 0.00
            // all take the zero branch here.
            return if (obj.compareTo(BigDecimal.ZERO) == 0) {
                "0.00"
            } else {
                df.format(obj).toString()
            }
        }

        fun formatToNumberIgnore(obj: BigDecimal): String {
            // Trailing zeros are dropped, so 12.50 gives 12.5 and 3.00 gives 3.
            val df = DecimalFormat("#.##")
            df.roundingMode = RoundingMode.HALF_UP
            return if (obj.compareTo(BigDecimal.ZERO) == 0) {
                "0"
            } else {
                df.format(obj).toString()
            }
        }

        fun formatYuan2w(yuan: String): String {
            // For example, 125000 / 10000 = 12.5, which is shown as 12.5; BigDecimal(yuan) throws
            // NumberFormatException for non-numeric input.
            val yuan2Wan = BigDecimal(yuan).divide(BigDecimal(10000))
            return formatToNumberIgnore(yuan2Wan)
        }
    }
}
