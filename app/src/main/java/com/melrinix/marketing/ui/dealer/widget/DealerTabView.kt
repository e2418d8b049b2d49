/*
 * A two-line pager tab: a bold title above a smaller badge text, both
 * ColorTransitionPagerTitleView instances that switch between a normal and a selected color. Every
 * selection and scroll callback from the navigator is passed to both children with the same
 * arguments, so title and badge change color together. The content bounds reported to the
 * navigator come from the badge rather than the title, so an indicator that uses them is sized and
 * placed around the badge.
 */
package com.melrinix.marketing.ui.dealer.widget

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import com.melrinix.marketing.R
import com.mx.draberex.ext.color
import com.mx.draberex.ext.px
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView
import com.fenvevan.mxui.indicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class DealerTabView(context: Context) : LinearLayout(context), IMeasurablePagerTitleView {

    private val titleView = ColorTransitionPagerTitleView(context)
    private val badgeView = ColorTransitionPagerTitleView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        titleView.textSize = 14f
        titleView.typeface = Typeface.DEFAULT_BOLD
        titleView.normalColor = color(R.color.black_33)
        titleView.selectedColor = color("#F43737")

        badgeView.textSize = 10f
        badgeView.normalColor = color("#999999")
        badgeView.selectedColor = color(R.color.white)

        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
            it.setMargins(0, px(10f), 0, 0)
        })
        addView(badgeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
            it.setMargins(0, px(4f), 0, 0)
        })
    }

    fun setTitleText(title: String) {
        titleView.text = title
    }

    fun setBadgeText(badge: String) {
        badgeView.text = badge
    }

    /**
     * Centers the badge's width on this view's horizontal midpoint: with left 100, width 80 and
     * badge width 30 this gives 100 + 40 - 15 = 125, and getContentRight gives 155 for the same
     * numbers.
     */
    override fun getContentLeft(): Int {
        return left + width / 2 - badgeView.width / 2
    }

    /**
     * Top and bottom are read from the badge's own position inside this view, to match the
     * badge-based left and right edges.
     */
    override fun getContentTop(): Int {
        return badgeView.top
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        titleView.onDeselected(index, totalCount)
        badgeView.onDeselected(index, totalCount)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        titleView.onEnter(index, totalCount, enterPercent, leftToRight)
        badgeView.onEnter(index, totalCount, enterPercent, leftToRight)
    }

    override fun getContentRight(): Int {
        return left + width / 2 + badgeView.width / 2
    }

    override fun onSelected(index: Int, totalCount: Int) {
        titleView.onSelected(index, totalCount)
        badgeView.onSelected(index, totalCount)
    }

    override fun getContentBottom(): Int {
        return badgeView.bottom
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        titleView.onLeave(index, totalCount, leavePercent, leftToRight)
        badgeView.onLeave(index, totalCount, leavePercent, leftToRight)
    }
}
