/*
 * Draws one bar whose ends are linearly interpolated between the current page's span and the next
 * page's span, using the pager's scroll offset. Bounds arrive through onPositionDataProvide and
 * are kept until the next call. Each onPageScrolled recomputes the rectangle and colour and then
 * invalidates, and onDraw only paints what was stored. The rectangle starts empty, so nothing
 * shows before the first scroll callback.
 */
package com.fenvevan.mxui.indicator.buildins.commonnavigator.indicators

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.model.PositionData

/**
 * A line along the bottom that slides from title to title with the pager, blending through
 * the given colours (colour i belongs to page i, repeating).
 */
class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {
    /** MODE_MATCH_EDGE spans the whole title; MODE_EXACTLY is lineWidth wide, centred on it. */
    var mode = MODE_MATCH_EDGE

    // Number, because callers hand over pixel sizes both as Int and as Float.
    var lineWidth: Number = 0f
    var roundRadius: Number = 0f

    /**
     * Three density-independent pixels converted to pixels; the bar fills this many pixels at the
     * bottom of the view.
     */
    private val lineHeight = 3 * resources.displayMetrics.density
    private var lineColors = intArrayOf()
    private var positions: List<PositionData> = emptyList()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    fun setColors(vararg colors: Int) {
        lineColors = colors
    }

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        positions = dataList
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (positions.isEmpty()) return
        // Both indexes are clamped, so on the last page next equals current and the bar stays put.
        // Example in MATCH_EDGE with spans 0..100 and 100..220 at offset 0.5: left is 50 and right
        // is 160.
        val current = positions[position.coerceIn(0, positions.size - 1)]
        val next = positions[(position + 1).coerceIn(0, positions.size - 1)]
        val half = lineWidth.toFloat() / 2
        val (l1, r1) = if (mode == MODE_EXACTLY) current.centerX() - half to current.centerX() + half
            else current.left.toFloat() to current.right.toFloat()
        val (l2, r2) = if (mode == MODE_EXACTLY) next.centerX() - half to next.centerX() + half
            else next.left.toFloat() to next.right.toFloat()
        rect.set(l1 + (l2 - l1) * positionOffset, height - lineHeight, r1 + (r2 - r1) * positionOffset, height.toFloat())
        if (lineColors.isNotEmpty()) {
            // floorMod wraps colours per page: with three colours, position 4 blends colour 1 into
            // colour 2, and position 5 blends colour 2 into colour 0.
            val from = lineColors[Math.floorMod(position, lineColors.size)]
            val to = lineColors[Math.floorMod(position + 1, lineColors.size)]
            paint.color = ArgbEvaluator().evaluate(positionOffset, from, to) as Int
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(rect, roundRadius.toFloat(), roundRadius.toFloat(), paint)
    }

    companion object {
        const val MODE_MATCH_EDGE = 0
        const val MODE_EXACTLY = 2
    }
}
