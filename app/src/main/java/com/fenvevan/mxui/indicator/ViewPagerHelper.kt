/*
 * Bridges a ViewPager to a MagicIndicator through a page-change listener that forwards scroll and
 * selection events and ignores scroll-state changes.
 */
package com.fenvevan.mxui.indicator

import androidx.viewpager.widget.ViewPager

object ViewPagerHelper {
    /**
     * Makes the indicator follow the pager from now on, starting at the page shown now. Call it
     * after the navigator and the pager's adapter are set; with either view missing nothing is
     * bound.
     */
    fun bind(indicator: MagicIndicator?, viewPager: ViewPager?) {
        if (indicator == null || viewPager == null) return
        // Each call adds another listener, so binding the same pair twice forwards every event
        // twice.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // The new listener gets no callback for the page already shown, so the current page is
        // pushed once by hand with a zero offset.
        indicator.onPageSelected(viewPager.currentItem)
        indicator.onPageScrolled(viewPager.currentItem, 0f, 0)
    }
}
