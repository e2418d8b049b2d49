/*
 * Holds a free-text vehicle location field whose text is submitted as data_car_location.
 * validation always passes, so an empty location is accepted, and getValue returns "" if the view
 * was never created.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem

class ItemLocation : CreateItem<String> {

    private var etLocation: EditText? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_location, parent, false)
        etLocation = view.findViewById<EditText>(R.id.et_location)
        return view
    }

    override fun setDefaultValue(data: String) {
        etLocation?.setText(data)
    }

    override fun getValue(): String {
        return etLocation?.text?.toString() ?: ""
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("data_car_location" to value)
    }

    /**
     * Nothing to release; the item keeps only a reference to its EditText.
     */
    override fun release() {

    }

    override fun validation(): Boolean {
        return true
    }
}
