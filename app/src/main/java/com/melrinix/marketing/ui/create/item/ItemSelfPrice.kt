/*
 * Takes the vehicle purchase price, typed in units of ten thousand yuan, and submits it as a whole
 * number of yuan. `createView` builds the field and its input filter. `validation` rejects empty
 * text and text starting with a dot. `getValue` then parses and scales the text, so `validation`
 * must pass before `getValue` or `getParams` is called.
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
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import com.mx.draberex.utils.DecimalDigitsInputFilter

class ItemSelfPrice : CreateItem<String> {

    private var etPrice: EditText? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_price_w, parent, false)
        etPrice = view.findViewById(R.id.et_price)
        val tailUnit = view.findViewById<TextView>(R.id.tv_unit)
        val title = view.findViewById<TextView>(R.id.tv_title)
        val require: ImageView = view.findViewById(R.id.iv_required)

        val inputFilter = DecimalDigitsInputFilter(4, 2)
        // Assigning the array replaces any filters the layout declared.
        etPrice?.filters = arrayOf<InputFilter>(inputFilter)

        title.text = "车辆采购价格"
        tailUnit.text = "万元"
        etPrice?.setHint("请输入价格")
        return view
    }

    override fun setDefaultValue(data: String) {
        etPrice?.setText(data)
    }

    // Entered in units of 10,000 yuan; rounded to avoid floating-point truncation
    override fun getValue(): String = etPrice!!.text.toString()
        .let { Math.round(it.toDouble() * 10000).toInt().toString() }



    /**
     * Input 12.34 becomes 12.34 × 10000 = 123400 and is sent as "123400".
     */
    override fun getParams(): Map<String, Any> {
        return mapOf("data_purchase_price" to getValue())
    }

    override fun validation(): Boolean {

        val value = etPrice?.text?.toString()
        // Covers both a missing view and an empty field.
        if (value.isNullOrEmpty()) {
            ToastUtils.showShort("请输入车辆采购价格")
            return false
        }

        // Input such as ".5" is refused with a toast.
        if (value.startsWith(".")) {
            ToastUtils.showShort("价格不能以.开头")
            return false
        }

        return true
    }

    override fun release() {
    }
}
