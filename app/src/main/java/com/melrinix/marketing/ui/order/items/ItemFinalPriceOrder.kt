/*
 * Provides a required input field for the final deal price. createView inflates the shared price
 * layout, keeps its EditText and fixes the title, the unit label and the hint. validation rejects
 * empty text and text starting with a dot. getParams then sends the entered amount scaled by
 * 10,000 under "finalPrice".
 */
package com.melrinix.marketing.ui.order.items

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

class ItemFinalPriceOrder:CreateItem<String> {

    /**
     * Stays null until createView runs. setDefaultValue then does nothing, and getValue throws.
     */
    private var etPrice: EditText? =null

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_price_w, parent, false)
        etPrice = view.findViewById(com.example.parallel_import_car.R.id.et_price)
        val tvUnit = view.findViewById<TextView>(R.id.tv_unit)
        val tvTitle = view.findViewById<TextView>(com.car.txlive.R.id.tv_title)
        val iv = view.findViewById<ImageView>(R.id.iv_required)

        etPrice?.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(4, 2))

        tvTitle.text = "车辆最终成交价格"

        tvUnit.text = "万元"

        etPrice?.hint = "请输入价格"

        return view
    }

    override fun setDefaultValue(data: String) {
        etPrice?.setText(data)
    }

    override fun getValue(): String {
        // movePointRight(4) multiplies exactly by 10,000, so "12.34" becomes 123400. toInt drops
        // any remaining fraction, so "1.23456" gives 12345. Empty or non-numeric text throws
        // NumberFormatException, so run validation first.
        return "${etPrice!!.text.toString().toBigDecimal().movePointRight(4).toInt()}"
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("finalPrice" to getValue())
    }

    override fun validation(): Boolean {
        val text = etPrice?.text?.toString()
        if (text.isNullOrEmpty()) {
            ToastUtils.showShort("请输入最终成交价格")
            return false
        }
        // By this point text is known to be non-empty. A leading dot such as ".5" is rejected
        // here, although toBigDecimal would accept it.
        if (text!!.startsWith(".")) {
            ToastUtils.showShort("价格不能以.开头")
            return false
        }
        return true
    }


    override fun release() {

    }


}
