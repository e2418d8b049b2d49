/*
 * Applies the same clipping as RCImageView to a layout. View.draw also draws the children, so the
 * clip set before super.draw covers the background and the children alike, and restoring to the
 * saved count keeps the clip out of the parent's later drawing.
 */
package com.fenvevan.mxui.roundview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * RelativeLayout whose background and children are clipped to rounded corners.
 */
open class RCRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val roundClip = RoundClip(context, attrs)

    init {
        // Without this a layout with no background skips draw() and so the clip.
        setWillNotDraw(false)
    }

    /** Corner radius in pixels. */
    fun setRadius(radius: Int) {
        roundClip.radius = radius.toFloat()
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        val saved = canvas.save()
        roundClip.clip(canvas, width, height)
        super.draw(canvas)
        canvas.restoreToCount(saved)
    }
}
