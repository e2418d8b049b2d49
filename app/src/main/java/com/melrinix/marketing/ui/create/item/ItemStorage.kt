/*
 * Form item for the stock count, backed by a single EditText. The field starts at "1", and a
 * restored empty value also falls back to "1". The raw text is submitted as "data_car_amount", and
 * validation rejects empty input or counts below 1.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem

//零售车辆新增/修改模块: 库存数量子项
class ItemStorage : CreateItem<String> {

    /**
     * Null until createView runs; every access is null-safe, so calls made before then return ""
     * or do nothing.
     */
    private var etStorage: EditText? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_storage, parent, false)
        etStorage = view.findViewById<android.widget.EditText>(R.id.et_storage)
        // Starts at one so a new listing passes validation without any edit.
        etStorage?.setText("1")
        return view
    }

    override fun release() {
    }

    override fun setDefaultValue(data: String) {
        // An empty stored value becomes "1" and does not leave a blank field.
        etStorage?.setText(data.ifEmpty { "1" })
    }

    override fun getValue(): String {
        // Returns the text as typed, without parsing it.
        return (etStorage?.text?:"").toString()
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("data_car_amount" to value)
    }

    override fun validation(): Boolean {
        val count: String? = etStorage?.text?.toString()
        if (count.isNullOrEmpty()) {
            ToastUtils.showShort("请输入库存")
            return false
        }
        // Values below one are rejected, e.g. "0" or "-2".
        if (count.toInt() < 1) {
            ToastUtils.showShort("库存不能为0")
            return false
        }
        return true
    }
}
