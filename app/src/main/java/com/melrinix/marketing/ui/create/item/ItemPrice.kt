/*
 * Provides a single price text field whose title, unit and hint are set in code. getValue returns
 * the raw text, getParams sends it unchanged as data_price, and validation rejects an empty entry
 * or one starting with a dot.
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

/**
 * 车辆价格输入
 */
class ItemPrice : CreateItem<String> {
    private var etPrice: EditText? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_price, parent, false)
        etPrice = view.findViewById(R.id.et_price)

        val tvUnit = view.findViewById<TextView>(R.id.tv_unit)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val requiredView = view.findViewById<ImageView>(R.id.iv_required)

        tvTitle.text = "车辆价格"
        tvUnit.text = "元"
        etPrice?.hint = "请输入价格"

        return view
    }

    override fun setDefaultValue(data: String) {
        etPrice?.setText(data)
    }

    override fun getValue(): String {
        // Yields an empty string if createView has not run yet.
        return etPrice?.text?.toString() ?: ""
    }

    override fun getParams(): Map<String, Any> {
        // Sends the text as typed with no scaling, unlike the client-post price, which is
        // multiplied by 10000.
        return mapOf("data_price" to getValue())
    }

    /**
     * A value like "12." passes, since only a leading dot is rejected.
     */
    override fun validation(): Boolean {
        val text = etPrice?.text?.toString()
        if (text.isNullOrEmpty()) {
            ToastUtils.showShort("请输入价格")
            return false
        }
        if (text.startsWith(".")) {
            ToastUtils.showShort("价格不能以.开头")
            return false
        }
        return true
    }

    override fun release() {
    }
}
