/*
 * Holds a tag's text with color and background resource ids; defaultFlag supplies fixed ones.
 */
package com.melrinix.marketing.model

import com.melrinix.marketing.R

data class CarTag(
    val text: String,
    val textColor: Int,
    val bgRes: Int
) {
    //默认标签
    companion object {
        fun defaultFlag(text: String): CarTag =
            CarTag(text, R.color.white, R.drawable.bg_tag_pay_jzb)
    }
}
