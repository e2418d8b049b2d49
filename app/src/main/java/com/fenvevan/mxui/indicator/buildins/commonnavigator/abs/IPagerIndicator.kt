/*
 * Indicator contract: bounds arrive as a list indexed by page, and both indicators here clamp the
 * scroll position into that list before reading it.
 */
package com.fenvevan.mxui.indicator.buildins.commonnavigator.abs

import com.fenvevan.mxui.indicator.buildins.commonnavigator.model.PositionData

/**
 * The mark drawn under the titles. It gets the titles' bounds after every layout and then follows
 * the pager's scroll position.
 */
interface IPagerIndicator {
    fun onPositionDataProvide(dataList: List<PositionData>)

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
}
