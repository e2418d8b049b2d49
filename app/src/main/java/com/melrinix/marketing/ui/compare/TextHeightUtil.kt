/*
 * Each call builds a centred StaticLayout without extra font padding and returns its height.
 */
package com.melrinix.marketing.ui.compare

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

/**
 * Measures how tall a text gets when wrapped to a fixed width at a fixed text size (both in px),
 * so rows of the comparison table can be given one height before they are bound.
 */
class TextHeightUtil(textSizePx: Int, private val widthPx: Int) {

    private val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
        textSize = textSizePx.toFloat()
    }

    fun measureTextHeight(text: String): Float {
        // A width of zero or below is raised to one pixel, so the builder always gets a positive
        // width.
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, widthPx.coerceAtLeast(1))
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setIncludePad(false)
            .build()
        return layout.height.toFloat()
    }
}
