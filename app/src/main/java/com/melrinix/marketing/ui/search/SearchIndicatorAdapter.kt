/*
 * Builds the tab strip for a pager indicator, with one title view for each entry in titles and a
 * rounded line indicator in the primary color. Tapping a title passes its index to itemClick.
 */
package com.melrinix.marketing.ui.search

import android.content.Context
import com.melrinix.marketing.R
import com.mx.draberex.ext.color
import com.mx.draberex.ext.px
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.fenvevan.mxui.indicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView

class SearchIndicatorAdapter(
    private val titles: List<String>,
    private val itemClick: ((index: Int) -> Unit)?
) :
    CommonNavigatorAdapter() {

    /**
     * Horizontal padding, applied to both sides of every title view.
     */
    private val padding = 4f.px


    override fun getIndicator(context: Context): IPagerIndicator {
        return LinePagerIndicator(context).apply {
            mode = 2
            roundRadius = 2f.px
            lineWidth = 16f.px
            setColors(R.color.colorPrimary.color)
        }
    }


    /**
     * Sets how many title views the navigator asks for, so index below always stays within titles.
     */
    override fun getCount() = titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        return ScaleTransitionPagerTitleView(context).apply {
            setPadding(padding, 0, padding, 0)
            textSize = 16f
            // The normal and selected colors are the same, so selecting a tab never changes a
            // title's color.
            normalColor = R.color.black_33.color
            selectedColor = R.color.black_33.color
            text = titles[index]
            setOnClickListener {
                // When itemClick is null, tapping a title does nothing.
                itemClick?.invoke(index)
            }
        }
    }
}
