/*
 * Title contract: every call carries the title's index and the tab count, but the titles shown
 * here use only the percents and ignore index, count and direction.
 */
package com.fenvevan.mxui.indicator.buildins.commonnavigator.abs

/**
 * One tab title of a CommonNavigator. Besides selection it hears how far a swipe has carried it:
 * the percents run from 0 (where the swipe started) to 1 (where it ends).
 */
interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)

    fun onDeselected(index: Int, totalCount: Int)

    fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)

    fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)
}
