/*
 * Supplies a tab navigator with one title view per string and a rounded line indicator in the
 * primary color. getCount reports titles.size and getTitleView reads titles[index], so index is
 * expected to lie within that range. Tapping a title passes its index to itemClick when one was
 * given; otherwise the tap does nothing.
 */
package com.melrinix.marketing.widget

import android.content.Context
import com.melrinix.marketing.R
import com.mx.draberex.ext.color
import com.mx.draberex.ext.px
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.fenvevan.mxui.indicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class RedLineIndicatorAdapter(
    private val titles: List<String>,
    private val itemClick: ((Int) -> Unit)?
) : CommonNavigatorAdapter() {
    override fun getCount(): Int = titles.size

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context).apply {
            mode = 2
            roundRadius = 2f.px().toFloat()
            lineWidth = 16f.px().toFloat()
            setColors(R.color.colorPrimary.color())
        }
        return indicator
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val pageTitleView = ColorTransitionPagerTitleView(context).apply {
            textSize = 13f
            normalColor = R.color.black_33.color()
            // Normal and selected colors are the same, so a title's color does not change when it
            // becomes selected.
            selectedColor = R.color.black_33.color()
            text = titles[index]
            setOnClickListener { itemClick?.invoke(index) }
        }
        return pageTitleView
    }
}
