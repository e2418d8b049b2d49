/*
 * Holds one title/value row for OrderInfoAdapter; the value color defaults to black_33.
 */
package com.melrinix.marketing.ui.order2.adapter

import com.melrinix.marketing.R
import com.mx.draberex.ext.color

data class OrderInfoItem(
    val title: String,
    val value: String,
    val txColor:Int = color(R.color.black_33),
)
