/*
 * A price field for the create form, entered in units of ten thousand. createView inflates the row
 * and keeps the EditText. validation rejects text that is empty or starts with a dot. getValue
 * then turns the entry into whole yuan, and getParams sends that under data_price.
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

class ItemPriceW : CreateItem<String> {

    /**
     * This is assigned only in createView. Before that, setDefaultValue does nothing and getValue
     * throws through the !! operator.
     */
    private var etPrice: EditText? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        val root = LayoutInflater.from(context).inflate(R.layout.item_create_price_w, parent, false)
        etPrice = root.findViewById(R.id.et_price)
        val tvUnit: TextView = root.findViewById(R.id.tv_unit)
        val tvTitle: TextView = root.findViewById(R.id.tv_title)
        val ivRequired: ImageView? = root.findViewById(R.id.iv_required)

        etPrice?.filters = arrayOf(DecimalDigitsInputFilter(4, 2))

        tvTitle.text = "车辆价格"
        tvUnit.text = "万元"
        etPrice?.hint = "请输入价格"
        return root
    }

    override fun setDefaultValue(data: String) {
        // The text is shown as given, with no division by 10000. Callers pass a figure in the
        // displayed unit, not the yuan string that getValue returns.
        etPrice?.setText(data)
    }

    override fun getValue(): String {
        // Converts ten-thousands to yuan and rounds, e.g. "12.34" gives 123400. An empty or "."
        // text throws here, so validation must pass first.
        return "" + Math.round(etPrice!!.text.toString().toDouble() * 10000)
    }

    override fun getParams(): Map<String, Any> {
        // This goes through getValue, so it needs the same passing validation first.
        return mapOf("data_price" to getValue())
    }

    override fun validation(): Boolean {
        val content = etPrice?.text?.toString()
        if (content.isNullOrEmpty()) {
            ToastUtils.showShort("请输入价格")
            return false
        }
        if (content.startsWith(".")) {
            ToastUtils.showShort("价格不能以.开头")
            return false
        }
        return true

    }

    /**
     * Nothing is registered in createView, so there is nothing to undo here.
     */
    override fun release() {
    }
}
