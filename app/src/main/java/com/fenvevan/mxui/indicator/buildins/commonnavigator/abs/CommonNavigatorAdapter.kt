/*
 * Data source for a navigator: it reports how many tabs there are, builds the title for a given
 * index, and optionally builds one indicator, each with the context passed in.
 */
package com.fenvevan.mxui.indicator.buildins.commonnavigator.abs

import android.content.Context

/**
 * Supplies a CommonNavigator with its tabs: getTitleView is called once per index below getCount,
 * getIndicator once per build; a null indicator draws nothing under the titles.
 */
abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int

    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView

    abstract fun getIndicator(context: Context): IPagerIndicator?
}
