/*
 * Supplies a static title row for the create form: it only inflates a layout, contributes no
 * parameters and always passes validation.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem

class ItemImageTitleView : CreateItem<Any> {

    override fun createView(context: Context, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.item_create_image_title, parent, false)
    }

    override fun release() {
    }

    override fun setDefaultValue(data: Any) {
    }

    override fun getValue(): Any {
        // A fixed value, since the row holds no input.
        return 1
    }

    override fun getParams(): Map<String, Any> {
        return mapOf()
    }

    override fun validation(): Boolean {
        return true
    }
}
