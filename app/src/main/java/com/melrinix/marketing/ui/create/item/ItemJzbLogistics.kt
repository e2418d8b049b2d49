/*
 * Provides a logistics fee field in yuan that accepts decimal input through a digits filter and
 * submits the typed text unchanged. createView stores the EditText that the other methods read;
 * before that, getValue returns "" and validation fails.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import com.mx.draberex.utils.DecimalDigitsInputFilter

/**
 * 物流费
 */
class ItemJzbLogistics : CreateItem<String> {

    private var etPrice: EditText? = null


    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_price, parent, false)
        etPrice = view.findViewById(com.example.parallel_import_car.R.id.et_price)
        val tvUnit = view.findViewById<TextView>(R.id.tv_unit)
        val tvTitle = view.findViewById<TextView>(com.car.txlive.R.id.tv_title)
        // The required marker is looked up but not made visible here, while validation still
        // rejects an empty fee.
        val ivRequire = view.findViewById<ImageView>(R.id.iv_required)

        etPrice?.filters = arrayOf(DecimalDigitsInputFilter(7, 2))
        tvTitle.text = "物流费"
        tvUnit.text = "元"
        etPrice?.hint = "请输入物流费"
        return view
    }

    override fun setDefaultValue(data: String) {
        etPrice?.setText(data)
    }

    /**
     * No rounding is applied: "1200.50" is sent as "1200.50" under data_logistics_fees.
     */
    override fun getValue(): String {
        return etPrice?.text?.toString() ?: ""
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("data_logistics_fees" to value)
    }

    override fun validation(): Boolean {
        val price = etPrice?.text?.toString()
        if (price.isNullOrEmpty()) {
            ToastUtils.showShort("请输入物流费")
            return false
        }
        // Catches input such as ".8", which gets past the empty check.
        if (price.startsWith(".")) {
            ToastUtils.showShort("物流费不能以.开头")
            return false
        }
        return true
    }

    override fun release() {

    }
}
