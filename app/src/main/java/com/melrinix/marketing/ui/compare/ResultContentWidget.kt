/*
 * Horizontal row that rebuilds its cells from a list of strings, each cell a centred, fixed-width
 * TextView.
 */
package com.melrinix.marketing.ui.compare

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.melrinix.marketing.R
import com.mx.draberex.ext.color
import com.mx.draberex.ext.px

/**
 * One row of the comparison table: a cell per model, as wide as its header (121dp), with 12sp text
 * wrapping at 82dp, the width and size TextHeightUtil measures the row height with.
 */
class ResultContentWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    /**
     * Replaces the cells of a recycled row with one cell per value, in order.
     */
    fun addContents(contents: List<String>) {
        removeAllViews()
        contents.forEach {
            val tv = TextView(context)
            // The size is set in raw pixels because the value has already been converted.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f.px().toFloat())
            tv.setTextColor(color(R.color.black_33))
            tv.gravity = Gravity.CENTER
            tv.text = it
            // The gap between cell width and text width becomes padding, with any odd pixel going
            // to the right. If the sizes are 242 and 164 pixels, each side gets 39; a gap of 79
            // gives 39 on the left and 40 on the right.
            val padding = 121f.px() - 82f.px()
            tv.setPadding(padding / 2, 0, padding - padding / 2, 0)
            addView(tv, LayoutParams(121f.px(), ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }
}
