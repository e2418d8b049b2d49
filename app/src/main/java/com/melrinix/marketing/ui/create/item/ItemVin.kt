/*
 * Collects a free-text VIN from an EditText and submits it as data_vin_number.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem

class ItemVin : CreateItem<String> {

    private var etVin: EditText? = null

    /**
     * Inflates a new view on each call and keeps only the latest EditText. Before the first call,
     * getValue returns empty and setDefaultValue does nothing.
     */
    override fun createView(context: Context, parent: ViewGroup): View {
        val inflate = LayoutInflater.from(context).
        inflate(R.layout.item_create_vin, parent, false)
        etVin = inflate.findViewById(R.id.et_vin)
        return inflate
    }

    override fun setDefaultValue(data: String) {
        etVin?.setText(data)
    }

    override fun getValue(): String {
        return etVin?.text?.toString() ?: ""
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("data_vin_number" to getValue())
    }

    override fun release() {
    }

    /**
     * Every entry passes, including an empty one.
     */
    override fun validation(): Boolean {
        return true
    }
}
