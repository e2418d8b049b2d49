/*
 * showView detaches the incoming view from any earlier parent before adding it, and a call with
 * the view already shown does nothing. restoreView is showView of the content.
 */
package com.mx.draberex.state.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Swaps the shown view inside replaceView's parent, at replaceView's index and with its layout
 * params, so the state view takes exactly the content's slot.
 */
class VaryViewHelper(override val replaceView: View) : IVaryViewHelper {

    // Read on first swap, while replaceView is still attached to its parent.
    private val parentView: ViewGroup by lazy { replaceView.parent as ViewGroup }
    /**
     * Fixed at the first swap. The slot always holds one of these views, so removing the current
     * one and adding at this index refills the same place.
     */
    private val viewIndex: Int by lazy { parentView.indexOfChild(replaceView) }
    private var mCurrentView: View = replaceView

    override fun getCurrentView(): View? = mCurrentView

    override fun getContext(): Context = replaceView.context

    override fun inflate(layoutId: Int): View =
        LayoutInflater.from(replaceView.context).inflate(layoutId, null, false)

    override fun showView(view: View) {
        if (mCurrentView === view) return
        val parent = parentView
        val index = viewIndex
        parent.removeView(mCurrentView)
        (view.parent as? ViewGroup)?.removeView(view)
        parent.addView(view, index, replaceView.layoutParams)
        mCurrentView = view
    }

    override fun restoreView() {
        showView(replaceView)
    }
}
