/*
 * A centered label inside a FrameLayout that switches between a bold look with one end icon and a
 * normal look with another, driven by isChecked. The title setter copies its value into the inner
 * TextView. The constructor styles the text and applies the unchecked look before adding the
 * label.
 */
package com.melrinix.marketing.ui.source

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.melrinix.marketing.R
import com.mx.draberex.ext.color
import com.mx.draberex.ext.drawable
import com.mx.draberex.ext.px

internal class ScreenTextView : FrameLayout {

    val tvItem: TextView = TextView(context)
    var selfChecked = false

    constructor(context: Context) : super(context) {
        tvItem.apply {
            textSize = 13f
            setTextColor(color(R.color.black_33))
        }
        isChecked = false
        tvItem.compoundDrawablePadding = px(2f)
        addView(tvItem, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply {
                gravity = Gravity.CENTER
            })
    }

    var title: String = ""
        set(title) {
            field = title
            tvItem.text = title
        }

    /**
     * State lives in selfChecked. Each set swaps the typeface and replaces only the right-hand
     * compound drawable, leaving the other three sides empty.
     */
    var isChecked: Boolean
        get() = selfChecked
        set(check) {
        selfChecked = check
        if (check) {
            tvItem.typeface = Typeface.DEFAULT_BOLD
            tvItem.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                drawable(R.drawable.ic_pop_up),
                null
            )
        } else {
            tvItem.typeface = Typeface.DEFAULT
            tvItem.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                drawable(R.drawable.ic_pop_down),
                null
            )
        }
        }

}
