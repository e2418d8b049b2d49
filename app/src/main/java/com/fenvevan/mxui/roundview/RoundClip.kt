/*
 * Reads the radius in pixels from the view's attributes, defaulting to 0 when the attribute is
 * absent, and applies it as a rounded-rectangle clip over the given size.
 */
package com.fenvevan.mxui.roundview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.fenvevan.mxui.R

/**
 * Rounded-corner clip shared by the RC views; the radius comes from app:mxui_round_corner or
 * setRadius.
 */
internal class RoundClip(context: Context, attrs: AttributeSet?) {
    var radius: Float = 0f
    private val path = Path()
    private val rect = RectF()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RCView)
        radius = a.getDimension(R.styleable.RCView_mxui_round_corner, 0f)
        a.recycle()
    }

    fun clip(canvas: Canvas, width: Int, height: Int) {
        // A radius of zero or below leaves the canvas unclipped.
        if (radius <= 0f) return
        // The path is rebuilt on every call, so a change of size or radius shows up at the next
        // draw.
        path.reset()
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        canvas.clipPath(path)
    }
}
