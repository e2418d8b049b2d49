/*
 * Provides an optional fee row by reusing the generic price layout and filling in its title, unit
 * and hint in code, with the required marker hidden. The raw text is sent as serviceFee without
 * parsing, so an empty field goes out as an empty string.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import com.mx.draberex.utils.DecimalDigitsInputFilter
import com.mx.draberex.utils.setViewGone

/**
 * 手续费
 */
class ItemHandlingPrice : CreateItem<String> {

    /**
     * Null until createView. setDefaultValue is skipped before then, but getValue forces it with
     * !! and throws.
     */
    private var etPrice: EditText? = null
    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_create_price, parent, false)
        etPrice = view.findViewById(com.example.parallel_import_car.R.id.et_price)
        val unitView = view.findViewById<TextView>(R.id.tv_unit)
        val titleView = view.findViewById<TextView>(com.car.txlive.R.id.tv_title)
        val rightView = view.findViewById<ImageView>(R.id.iv_required)
        rightView.setViewGone()
        // Assigning the array replaces any filters the layout declared.
        etPrice?.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(8, 2))
        titleView.text = "手续费"
        unitView.text = "元"
        etPrice?.hint = "请输入手续费"
        return view
    }


    override fun setDefaultValue(data: String) {
        etPrice?.setText(data)
    }

    override fun getValue() = etPrice!!.text.toString()

    override fun getParams(): Map<String, Any> {
        return mapOf("serviceFee" to getValue())
    }

    override fun release() {

    }

    override fun validation(): Boolean {
        return true
    }

}
