/*
 * Follows the same steps as the hall-cost row but is titled for warehouse cost. It inflates the
 * shared price layout, hides its required marker, restricts input with a decimal-digits filter and
 * reports the text as the warehouseCost parameter. Text from setDefaultValue or from typing is
 * read back as it stands.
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

import kotlin.collections.mapOf

/**
 * 创建车源额外成本价格
 */
class ItemCostWarehousePrice : CreateItem<String> {

    private var etPrice: EditText? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_create_price, parent, false)
        etPrice = view.findViewById(com.example.parallel_import_car.R.id.et_price)
        val tvUnit: TextView = view.findViewById(R.id.tv_unit)
        val tvTitle: TextView = view.findViewById(com.car.txlive.R.id.tv_title)
        val ivRequired: ImageView = view.findViewById(R.id.iv_required)

        ivRequired.setViewGone()
        // Replaces the layout's filters with this single one, so all typed text is checked only by
        // it.
        etPrice?.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(8, 2))

        tvTitle.text = "仓库成本"
        tvUnit.text = "元/天"
        etPrice?.hint = "请输入价格"
        return view
    }

    override fun setDefaultValue(data: String) {
        etPrice?.setText(data)
    }

    override fun getValue(): String {
        // Returns the raw text, which may be empty because validation accepts everything; throws
        // if createView has not run.
        return etPrice!!.text.toString()
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("warehouseCost" to getValue())
    }

    override fun release() {

    }

    override fun validation(): Boolean {
        return true
    }

}
