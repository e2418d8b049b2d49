// Stand-in for Anko's dimension and TextView helpers (Anko is not served from a registry).
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.widget.TextView

/** dp to whole pixels with the display's density. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)
fun View.dip(value: Float): Int = context.dip(value)

/**
 * Reading gives currentTextColor here, whereas Anko's getter is an error that throws.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
