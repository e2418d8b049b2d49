/*
 * Spacer item that only inflates a layout and adds no value, validation or request parameters to
 * the form.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem

//占位子项
class ItemSpace : CreateItem<Any> {
    override fun createView(context: Context, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.item_create_space, parent, false)
    }


    override fun release() {
    }

    override fun setDefaultValue(data: Any) {
    }

    override fun validation(): Boolean {
        return true
    }

    /**
     * Returns a new placeholder object on each call.
     */
    override fun getValue(): Any {
        return Any()
    }

    /**
     * Empty, so merging this item's params adds nothing.
     */
    override fun getParams(): Map<String, Any> {
        return emptyMap()
    }
}
