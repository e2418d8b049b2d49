/*
 * A centered text item that shows a filter title with a trailing arrow icon and records whether it
 * is checked; setChecked switches between bold text with the ic_pop_up icon and plain text with
 * ic_pop_down.
 */
package com.melrinix.marketing.ui.dealer.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.melrinix.marketing.R
import com.mx.draberex.ext.color
import com.mx.draberex.ext.drawable
import com.mx.draberex.ext.px

class ScreenDealerTextView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    val tvItem: TextView = TextView(context)
    var selfChecked = false

    init {
        tvItem.textSize = 13f
        tvItem.setTextColor(color(R.color.black_33))
        // Runs before the TextView is added, so a new item starts unchecked with the down arrow
        // and selfChecked set to false.
        setChecked(false)
        tvItem.compoundDrawablePadding = px(2f)
        addView(tvItem, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.CENTER
        })
    }

    fun setTitle(title: String) {
        tvItem.text = title
    }

    fun setChecked(check: Boolean) {
        // The flag is stored before the look changes, so callers can read the current state from
        // selfChecked.
        selfChecked = check
        if (check) {
            tvItem.typeface = Typeface.DEFAULT_BOLD
            tvItem.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable(R.drawable.ic_pop_up), null)
        } else {
            tvItem.typeface = Typeface.DEFAULT
            tvItem.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable(R.drawable.ic_pop_down), null)
        }
    }
}
