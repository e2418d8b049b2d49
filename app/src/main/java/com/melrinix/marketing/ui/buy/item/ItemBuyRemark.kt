/*
 * Offers an optional free-text remark that is sent as orderRemark. Validation always passes, and
 * getValue returns an empty string rather than null when the field is empty or createView has not
 * run.
 */
package com.melrinix.marketing.ui.buy.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem

class ItemBuyRemark: CreateItem<String>{
    private var etContent: EditText? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_order_remark,parent,false)
        etContent = view.findViewById<EditText>(R.id.et_content)
        return view
    }

    override fun setDefaultValue(data: String) {
        // Before createView the field is null and the default is ignored.
        etContent?.setText(data)
    }

    override fun getValue(): String {
        return etContent?.text?.toString() ?: ""
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("orderRemark" to getValue())
    }

    override fun release() {
    }

    override fun validation(): Boolean {
        return true
    }

}
