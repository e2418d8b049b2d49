/*
 * Collects a final price typed in units of ten thousand and submits it as a whole-number string
 * under finalPrice. The EditText reference kept from createView lets setDefaultValue, validation
 * and getValue all act on one field. validation must pass before getParams, since getValue parses
 * the text.
 */
package com.melrinix.marketing.ui.buy.item

import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import com.mx.draberex.utils.DecimalDigitsInputFilter

class ItemBuyPrice: CreateItem<String>{
    private var etPrice: EditText? = null
    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_order_final_price,parent,false)
        etPrice = view.findViewById<EditText>(R.id.et_price)
        val tvUnit = view.findViewById<TextView>(R.id.tv_unit)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        // The input is passed through DecimalDigitsInputFilter with arguments 4 and 2.
        etPrice?.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(4, 2))
        tvTitle.text = "成交价"
        tvUnit.text = "万"
        etPrice?.hint = "请输入成交价"
        return view
    }

    override fun setDefaultValue(data: String) {
        // Before createView etPrice is null, so the default is dropped without error.
        etPrice?.setText(data)
    }

    override fun getValue(): String {
        // Converts ten thousands to units and rounds, for example "12.34" becomes 123400. This
        // throws if the text is empty or cannot be parsed, or if createView has not run, so call
        // validation() first.
        return ""+Math.round(etPrice!!.text.toString().toDouble()*10000)
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("finalPrice" to getValue())
    }

    override fun validation(): Boolean {
        val price = etPrice?.text?.toString()
        // Also true before createView, because the null text gives null here.
        if (price.isNullOrEmpty()) {
            ToastUtils.showShort("请输入成交价")
            return false
        }
        if (price.startsWith(".")) {
            ToastUtils.showShort("价格不能以.开头")
            return false
        }
        return true
    }

    override fun release() {
    }
}
