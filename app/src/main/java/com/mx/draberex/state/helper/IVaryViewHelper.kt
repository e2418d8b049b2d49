/*
 * getCurrentView returns whichever view fills the slot now, which is replaceView until showView
 * swaps in another; inflate builds state views.
 */
package com.mx.draberex.state.helper

import android.content.Context
import android.view.View

/**
 * Puts a state view in the place of [replaceView]; [restoreView] brings the content back.
 */
interface IVaryViewHelper {
    val replaceView: View

    fun getCurrentView(): View?

    fun getContext(): Context

    fun inflate(layoutId: Int): View

    fun showView(view: View)

    fun restoreView()
}
