/*
 * Swaps a view in place with other content by hiding it and showing a FrameLayout placed beside it
 * in the same parent. The container is built lazily on the first showView. After that, showView
 * either restores the original view and empties the container, or hides the original and makes the
 * given view the container's only child.
 */
package com.mx.draberex.state.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

internal class GoneViewHelper(override val replaceView: View) : IVaryViewHelper {

    private var parentView: FrameLayout? = null
    private var mcurrentView: View? = null

    override fun getCurrentView(): View? {
        return mcurrentView
    }

    override fun getContext(): Context {
        return replaceView.context
    }

    override fun restoreView() {
        showView(replaceView)
    }

    override fun showView(view: View) {
        // Creates the container on first use, and later calls reuse it.
        parentView ?: init()
        mcurrentView = view
        when (view) {
            replaceView -> {
                replaceView.visibility = View.VISIBLE
                parentView?.removeAllViews()
                parentView?.visibility = View.GONE
            }

            else -> {
                // Skips re-adding when the view is already the container's first child, so
                // repeated calls don't rebuild it.
                if (parentView?.childCount == 0 || parentView?.getChildAt(0) != view) {
                    replaceView.visibility = View.GONE
                    parentView?.visibility = View.VISIBLE
                    parentView?.removeAllViews()
                    // -1 is MATCH_PARENT for both dimensions.
                    parentView?.addView(view, FrameLayout.LayoutParams(-1, -1))
                }
            }
        }
    }

    override fun inflate(layoutId: Int): View {
        // With a null root, the layout params of the XML root are not applied.
        return LayoutInflater.from(replaceView.context).inflate(layoutId, null, false)
    }

    private fun init() {
        // A detached replaceView falls back to the window's content view as its host.
        val parent: ViewGroup = when {
            replaceView.parent != null -> {
                (replaceView.parent as ViewGroup)
            }

            else -> {
                (replaceView.rootView.findViewById<View>(android.R.id.content)) as ViewGroup
            }
        }
        //初始化mCurrentView
        mcurrentView = replaceView
        val layoutParams = replaceView.layoutParams
        parentView = FrameLayout(getContext())
        // A replaceView at index 2 puts the container at index 3, right after it. If replaceView
        // is not in this parent, the -1 from indexOfChild appends the container at the end, and
        // the container reuses replaceView's layout params.
        parent.addView(parentView, parent.indexOfChild(replaceView).let { if (it < 0) it else it + 1 }, layoutParams)
    }

}
