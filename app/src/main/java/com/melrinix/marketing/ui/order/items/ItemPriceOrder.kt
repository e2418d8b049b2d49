/*
 * Provides a required input field for the vehicle price, built the same way as the final-price
 * item but sent under "price". Input is limited by DecimalDigitsInputFilter(4, 2). validation
 * rejects empty text and text starting with a dot. getValue converts the text through Double
 * arithmetic with rounding rather than exact decimal shifting.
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

/**
 * 价格
 */
class ItemPriceOrder:CreateItem<String> {
    /**
     * Assigned only in createView. Before that, setDefaultValue silently ignores data and getValue
     * throws on the !!.
     */
    private var etPrice: EditText? =null


    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_price_w, parent, false)
        etPrice = view.findViewById(com.example.parallel_import_car.R.id.et_price)
        val tvUnit = view.findViewById<TextView>(R.id.tv_unit)
        val tvTitle = view.findViewById<TextView>(com.car.txlive.R.id.tv_title)
        val iv = view.findViewById<ImageView>(R.id.iv_required)

        // The filter is the only limit on what can be typed. validation checks just for empty text
        // and a leading dot.
        etPrice?.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(4, 2))

        tvTitle.text = "车辆价格"

        tvUnit.text = "万元"

        etPrice?.hint = "请输入价格"

        return view
    }

    override fun setDefaultValue(data: String) {
        etPrice?.setText(data)
    }

    /**
     * Double multiplication can land just below a whole number. Math.round corrects that, so
     * results may differ from ItemFinalPriceOrder, which truncates an exact BigDecimal.
     */
    override fun getValue(): String {
        // "12.34" becomes 123400; the product is rounded to the nearest yuan. Throws if the
        // text is empty or not a number.
        return "${Math.round(etPrice!!.text.toString().toDouble() * 10000).toInt()}"
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("price" to getValue())
    }

    override fun validation(): Boolean {
        val text = etPrice?.text?.toString()
        if (text.isNullOrEmpty()) {
            ToastUtils.showShort("请输入价格")
            return false
        }
        // text was just shown to be non-empty, so !! cannot fail here. ".5" parses as a Double but
        // is still refused.
        if (text!!.startsWith(".")) {
            ToastUtils.showShort("价格不能以.开头")
            return false
        }
        return true
    }

    override fun release() {

    }


}
