/*
 * Base for create-form rows that show a title, a required marker, a content text and an optional
 * hint line, and pass clicks to the subclass. createView inflates the layout from getLayoutId and
 * fills it from the abstract getters. It also stores the context and the two text views so that
 * subclasses can update the row later.
 */
package com.melrinix.marketing.ui.create.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.melrinix.marketing.R
import com.mx.draberex.utils.setViewVisible

abstract class SelectSimpleItem<T> : CreateItem<T> {
    /**
     * Set only in createView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
        protected set
    /**
     * Null until createView runs, or if the inflated layout has no tv_content view.
     */
    var tvContent: TextView? = null
        protected set

    protected var hintTextTv: TextView? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        this.context = context
        // With attachToRoot false, parent only supplies layout params, and the caller adds the
        // returned view.
        val item = LayoutInflater.from(context).inflate(getLayoutId(), parent, false)
        tvContent = item.findViewById(R.id.tv_content)
        hintTextTv = item.findViewById(R.id.hintTextTv)
        // tv_title and iv_required are used without null checks, so any layout from getLayoutId
        // must contain both, while tv_content and hintTextTv may be absent.
        val title = item.findViewById<TextView>(R.id.tv_title)
        val icon = item.findViewById<ImageView>(R.id.iv_required)
        title.text = getTitle()
        tvContent?.hint = getHint()
        icon.visibility = if (isRequire()) View.VISIBLE else View.GONE

        item.setOnClickListener {
            onItemClicked()
        }

        // showHintText is called twice, so an override should return the same value each time;
        // null or empty leaves the hint view as the layout defines it.
        if (!showHintText().isNullOrEmpty()) {
            hintTextTv?.setViewVisible()
            hintTextTv?.text = showHintText()
        }

        return item
    }

    protected open fun showHintText(): String? {
        return null
    }

    protected open fun getLayoutId(): Int {
        return R.layout.item_create_simple_select
    }

    abstract fun onItemClicked()

    abstract fun getHint(): String

    abstract fun getTitle(): String

    abstract fun isRequire(): Boolean
}
