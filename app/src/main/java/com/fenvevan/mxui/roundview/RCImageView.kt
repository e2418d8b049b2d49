/*
 * Gets its corner radius through RoundClip. In draw it saves the canvas, clips it to the rounded
 * rectangle, lets ImageView draw and restores the saved count, so the clip never outlives this
 * view's own drawing.
 */
package com.fenvevan.mxui.roundview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView

/**
 * ImageView whose image and background are clipped to rounded corners.
 */
open class RCImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {
    private val roundClip = RoundClip(context, attrs)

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
