/*
 * A vertical LinearLayout that builds its children from a list of CreateItem objects. Each call to
 * setUpItems replaces both the kept item list and the child views, and the views end up in the
 * same order as the items.
 */
package com.melrinix.marketing.ui.create

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

import com.melrinix.marketing.ui.create.base.CreateItem

class CreateItemLinearLayout : LinearLayout {
    /**
     * Holds the items whose views are currently added, index for index with the children.
     */
    val items = mutableListOf<CreateItem<*>>()

    constructor(context: Context?) : super(context) {
        this.orientation = VERTICAL
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        this.orientation = VERTICAL
    }

    fun setUpItems(datas: List<CreateItem<*>>) {
        // removeAllViewsInLayout does not request a layout by itself, so requestLayout is called
        // after the new views are added.
        removeAllViewsInLayout()
        items.clear()
        items.addAll(datas)
        items.forEach {
            addView(it.createView(context, this as ViewGroup))
        }
        requestLayout()
    }
}
