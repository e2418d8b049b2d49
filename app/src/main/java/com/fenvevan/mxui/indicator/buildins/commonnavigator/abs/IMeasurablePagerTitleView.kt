/*
 * Adds four content edges to a title; PositionData keeps these as its content fields, and
 * WrapPagerIndicator wraps them with its paddings.
 */
package com.fenvevan.mxui.indicator.buildins.commonnavigator.abs

/**
 * A title that tells where its content sits, in the same coordinates as its own left/top, so an
 * indicator can wrap the content rather than the whole tab.
 */
interface IMeasurablePagerTitleView : IPagerTitleView {
    fun getContentLeft(): Int

    fun getContentTop(): Int

    fun getContentRight(): Int

    fun getContentBottom(): Int
}
