/*
 * Draws a dimmed full-bounds overlay with a clear rounded hole near the top-right and a white
 * dashed outline around that hole, so one button shows through. The overlay and the hole are drawn
 * into an offscreen layer, so the CLEAR mode erases only the overlay and not the content behind
 * the drawable. The layer is then restored and composited.
 */
package com.melrinix.marketing.ui.gruop

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import com.mx.draberex.ext.color
import com.mx.draberex.ext.px

class GroupBuyingSelectGuideBackground(
    private val topMargin : Int,
    private val btnHeight : Int = px(32f),
    private val btnWidth : Int = px(80f)
    ) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dashPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    /**
     * Dash pattern of 4px drawn followed by 4px skipped, starting at no offset.
     */
    private val dashEffect = DashPathEffect(floatArrayOf(4f, 4f),0f)
    /**
     * Gap between the cleared hole and the dashed outline on each side.
     */
    private val dashPadding = px(2f)
    /**
     * Raw pixels, not converted with px like the other sizes.
     */
    private val endPadding = 10
    override fun draw(canvas: Canvas) {
        // Without this layer, CLEAR would punch through to the window content under the drawable
        // instead of only through the overlay.
        val saveLayer = canvas.saveLayer(0f,0f,bounds.right.toFloat(),bounds.bottom.toFloat(), paint)
        canvas.drawColor(color("#a0000000"))
        // Clear a rounded hole over the button, then outline it with a dashed border
        paint.xfermode = xfermode
        // The hole sits topMargin from the top. With bounds.right 1080, btnWidth 240 and
        // dashPadding 6, it spans left 824 to right 1064.
        canvas.drawRoundRect((bounds.right - btnWidth - dashPadding - endPadding).toFloat(),topMargin.toFloat(), (bounds.right - dashPadding - endPadding).toFloat(), (topMargin + btnHeight).toFloat(),10f,10f,paint)
        // Resets blending before paint is passed to saveLayer again on the next draw.
        paint.xfermode = null
        dashPaint.pathEffect = dashEffect
        dashPaint.color = Color.WHITE
        dashPaint.style = Paint.Style.STROKE
        val path = Path()
        // Outline is grown by dashPadding on every side of the hole. With the numbers above, it
        // spans 818 to 1070.
        path.addRoundRect((bounds.right - btnWidth - dashPadding * 2 - endPadding).toFloat(),(topMargin - dashPadding).toFloat(), (bounds.right - endPadding).toFloat(), (topMargin + btnHeight + dashPadding).toFloat(),10f,10f,Path.Direction.CW)
        canvas.drawPath(path, dashPaint)
        canvas.restoreToCount(saveLayer);
    }

    /**
     * Alpha and color filters are ignored.
     */
    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }
}
