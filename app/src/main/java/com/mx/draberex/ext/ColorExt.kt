/*
 * Resolves colors and drawables through the application context from Utils.getApp, as top-level
 * functions and as Int or String extensions.
 */
package com.mx.draberex.ext

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils

fun color(@ColorRes id: Int): Int {
    // Uses the application context, so the theme of an activity is not applied.
    return ContextCompat.getColor(Utils.getApp(), id)
}

fun color(colorStr: String): Int {
    // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as one
    // lacking the leading #.
    return Color.parseColor(colorStr)
}

fun drawable(@DrawableRes id: Int): Drawable? {
    return ContextCompat.getDrawable(Utils.getApp(), id)
}

/**
 * Extension forms: `R.color.x.color()`, `R.color.x.color` and `"#RRGGBB".color()`.
 */
@JvmName("colorOf")
fun @receiver:ColorRes Int.color(): Int = color(this)

val @receiver:ColorRes Int.color: Int
    get() = color(this)

@JvmName("colorOf")
fun String.color(): Int = color(this)
