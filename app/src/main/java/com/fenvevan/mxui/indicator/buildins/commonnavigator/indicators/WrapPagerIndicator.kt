/*
 * Keeps the latest title bounds. On each scroll callback it builds a rectangle from the content
 * edges of the current and next titles, interpolated by the offset and pushed outward by the
 * paddings. onDraw then paints that rectangle with fillColor at roundRadius. The padding setters
 * only store their values, which take effect at the next scroll callback.
 */
package com.fenvevan.mxui.indicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.model.PositionData

/**
 * A filled rounded box behind the current title's content (grown by the paddings), sliding and
 * resizing from title to title with the pager.
 */
class WrapPagerIndicator(context: Context) : View(context), IPagerIndicator {
    var fillColor: Int = 0
    var roundRadius: Float = 0f

    private var horizontalPadding = 0
    private var verticalPadding = 0
    private var positions: List<PositionData> = emptyList()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    fun setHorizontalPadding(padding: Int) {
        horizontalPadding = padding
    }

    fun setVerticalPadding(padding: Int) {
        verticalPadding = padding
    }

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        positions = dataList
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (positions.isEmpty()) return
        // Clamped indexes make the last page blend with itself, so the box rests on it.
        val a = positions[position.coerceIn(0, positions.size - 1)]
        val b = positions[(position + 1).coerceIn(0, positions.size - 1)]
        // Linear blend: a contentLeft going from 20 to 140 gives 80 at offset 0.5, and a
        // horizontal padding of 10 then puts the left edge at 70.
        fun mix(x: Int, y: Int) = x + (y - x) * positionOffset
        rect.set(
            mix(a.contentLeft, b.contentLeft) - horizontalPadding,
            mix(a.contentTop, b.contentTop) - verticalPadding,
            mix(a.contentRight, b.contentRight) + horizontalPadding,
            mix(a.contentBottom, b.contentBottom) + verticalPadding
        )
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = fillColor
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint)
    }
}
