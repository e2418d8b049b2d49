/*
 * Callbacks for a tapped visible button's type or the menu's overflow buttons.
 */
package com.melrinix.marketing.widget

interface OnOrderButtonClickListener {
    /**
     * 当显示的按钮被点击时
     */
    fun onButtonClick(type: OrderButtonType)

    fun onMenuClick(list: List<OrderButton>)
}
