/*
 * The limits become one regex, built once; with decimalDigits 0, no decimal point is accepted.
 */
package com.mx.draberex.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 限制数字输入：整数部分最多 [intDigits] 位，小数部分最多 [decimalDigits] 位
 */
class DecimalDigitsInputFilter(intDigits: Int, decimalDigits: Int) : InputFilter {

    private val pattern = Regex(
        if (decimalDigits > 0) "\\d{0,$intDigits}(\\.\\d{0,$decimalDigits})?" else "\\d{0,$intDigits}"
    )

    /**
     * The edit is checked as it would leave the whole text; a result that breaks the limits is
     * rejected by returning "".
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Example with 3 and 2: typing 5 after 12.3 makes 12.35, which matches and is kept; 12.351
        // would not match, so that edit is dropped.
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        return if (pattern.matches(result)) null else ""
    }
}
