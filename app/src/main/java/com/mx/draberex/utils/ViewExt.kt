/*
 * Visibility helpers in extension and vararg forms; GONE frees the view's space in layout, while
 * INVISIBLE keeps it.
 */
package com.mx.draberex.utils

import android.view.View

fun View.setViewVisible() {
    visibility = View.VISIBLE
}

fun View.setViewGone() {
    visibility = View.GONE
}

fun View.setViewInvisible() {
    visibility = View.INVISIBLE
}

/**
 * Plain-function forms for several views at once; null views are skipped.
 */
fun setViewVisible(vararg views: View?) = views.forEach { it?.setViewVisible() }

fun setViewGone(vararg views: View?) = views.forEach { it?.setViewGone() }

fun setViewInvisible(vararg views: View?) = views.forEach { it?.setViewInvisible() }
