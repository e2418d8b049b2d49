/*
 * Immutable bounds record handed to indicators; centerX divides by 2f so odd widths keep the half
 * pixel, e.g. left 0 and right 101 give 50.5.
 */
package com.fenvevan.mxui.indicator.buildins.commonnavigator.model

/**
 * Bounds of one title inside the navigator, and of its content (the same as the bounds unless the
 * title is an IMeasurablePagerTitleView).
 */
class PositionData(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
    val contentLeft: Int,
    val contentTop: Int,
    val contentRight: Int,
    val contentBottom: Int
) {
    fun centerX(): Float = (left + right) / 2f
}
