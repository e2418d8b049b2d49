/*
 * Looks up a toolbar, its title text, a back icon and two right-side views from a given root view,
 * then lets callers style each one through a receiver lambda. If the root is null or lacks a view,
 * the matching call does nothing.
 */
package com.mx.draberex.ui.toolbar

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.mx.draberex.R

class ToolbarConfig(private val rootView: View?)  {
    /**
     * Each lookup runs once, at construction, so views added to the root later are not seen. A
     * null root leaves all five fields null.
     */
    private val mToolbar = rootView?.findViewById<Toolbar>(R.id.base_toolbar)
    private val mTitle = rootView?.findViewById<TextView>(R.id.base_toolbar_tv_title)
    private val mBtnBack = rootView?.findViewById<ImageView>(R.id.base_toolbar_btn_back)
    private val mBtnRight0 = rootView?.findViewById<View>(R.id.base_toolbar_right0)
    private val mBtnRight1 = rootView?.findViewById<View>(R.id.base_toolbar_right1)

    fun toolbar(config: Toolbar.() -> Unit) {
        mToolbar?.apply {
            config(this)
        }
    }


    fun title(config: TextView.() -> Unit) {
        mTitle?.let {
            config(it)
        }

    }

    fun back(config: ImageView.() -> Unit) {
        mBtnBack?.apply {
            config(this)
        }
    }

    fun right0(config: View.() -> Unit) {
        mBtnRight0?.apply {
            config(this)
        }
    }

    fun right1(config: View.() -> Unit) {
        mBtnRight1?.apply {
            config(this)
        }
    }
}
