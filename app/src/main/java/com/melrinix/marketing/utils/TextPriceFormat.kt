/*
 * Shows a car price as prefix, price and suffix spans sized in sp, or a fixed price-on-request
 * text when the price is missing.
 */
package com.melrinix.marketing.utils

import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils

fun TextView.showCarPrice(price: String?, prefix: String = "￥", suffix: String = "万", priceSize: Int = 17, otherSize: Int = 12) {
    // Only the literal "0.00" counts as zero here; "0" still renders as a price.
    if (price.isNullOrEmpty() || price == "0.00") {
        text = "价格电议"
        return
    }
    SpanUtils.with(this)
        .append(prefix).setFontSize(otherSize, true)
        .append(price).setFontSize(priceSize, true)
        .append(suffix).setFontSize(otherSize, true).create()
}
