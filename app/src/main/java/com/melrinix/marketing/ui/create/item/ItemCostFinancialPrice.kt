/*
 * Optional row for the financial cost per day. createView inflates the shared price layout, hides
 * its required marker and keeps the EditText that the other methods read and write. validation
 * always passes, so getParams may send an empty string.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import com.mx.draberex.utils.DecimalDigitsInputFilter
import com.mx.draberex.utils.setViewGone
import kotlinx.android.synthetic.main.item_create_price.view.*

//金融成本
class ItemCostFinancialPrice : CreateItem<String> {
    private var etPrice: EditText? = null
    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_price, parent, false)
        etPrice = view.et_price
        val tvUnit = view.tv_unit
        val tvTitle = view.tv_title
        val ivRequire = view.iv_required
        setViewGone(ivRequire)
        // Assigning the array replaces any filters the layout had already set on the field.
        etPrice?.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(8, 2))
        tvTitle.text = "金融成本"
        tvUnit.text = "元/天"
        etPrice?.hint = "请输入价格"
        return view
    }

    override fun setDefaultValue(data: String) {
        etPrice?.setText(data)
    }
    override fun getValue(): String {
        // Must run after createView; before that etPrice is null and the !! throws
        // NullPointerException, which getParams would pass on.
        return etPrice!!.text.toString()

    }

    override fun validation(): Boolean {
        return true
    }

    override fun getParams(): Map<String, Any> {
        return mapOf(
            "financialCost" to getValue()
        )
    }

    override fun release() {

    }
}
