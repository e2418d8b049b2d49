/*
 * Callback handing over a menu's list of OrderButton2 entries.
 */
package com.melrinix.marketing.widget

interface OnOrderButtonClickListener2 {

    fun onMenuClick(list: List<OrderButton2>)
}
