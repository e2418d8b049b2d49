/*
 * Provides a required text field for the vehicle frame number. createView inflates item_order_vin
 * and keeps its EditText. validation refuses empty text, and getParams sends the text unchanged
 * under "vinNumber".
 */
package com.melrinix.marketing.ui.order.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem

class ItemVinOrder:CreateItem<String> {

    private var etVin: EditText? = null


    override fun validation(): Boolean {
        // Only emptiness is checked. Any length or characters are accepted.
        if (etVin?.text?.toString().isNullOrEmpty()) {
            ToastUtils.showShort("请输入车架号")
            return false
        }
        return true
    }

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_order_vin, parent, false)
        etVin = view.findViewById(com.example.parallel_import_car.R.id.et_vin)
        return view
    }

    override fun setDefaultValue(data: String) {
        etVin?.setText(data)
    }

    override fun getValue(): String {
        // Returns an empty string, not null, when createView has not run yet, so getParams never
        // fails here.
        return etVin?.text?.toString() ?: ""
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("vinNumber" to getValue())
    }

    override fun release() {
       
    }
}
