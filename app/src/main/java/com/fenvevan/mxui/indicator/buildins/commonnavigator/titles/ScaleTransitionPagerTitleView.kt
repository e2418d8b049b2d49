/*
 * Builds on the colour title: it runs the parent's colour blend first, then sets scaleX and scaleY
 * together from the same percent. Example with minScale 0.75: entering at 0.5 gives 0.875, and
 * leaving at 0.4 gives 0.9.
 */
package com.fenvevan.mxui.indicator.buildins.commonnavigator.titles

import android.content.Context

/**
 * Colour transition plus size: the title grows to full size as it enters and shrinks to minScale
 * as it leaves.
 */
class ScaleTransitionPagerTitleView(context: Context) : ColorTransitionPagerTitleView(context) {
    var minScale = 0.75f

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)
        setScale(minScale + (1f - minScale) * enterPercent)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, leavePercent, leftToRight)
        setScale(1f + (minScale - 1f) * leavePercent)
    }

    private fun setScale(scale: Float) {
        scaleX = scale
        scaleY = scale
    }
}
