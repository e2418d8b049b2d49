/*
 * Free-text form item for configuration details. createView inflates the row and keeps its
 * EditText, and the other methods read or write that field. It is optional, so validation always
 * passes.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import kotlinx.android.synthetic.main.item_create_configration.view.*

//配置
class ItemConfiguration : CreateItem<String> {

    private var etContent: EditText? = null
    override fun createView(context: Context, parent: ViewGroup): View {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.item_create_configration, parent, false)
        etContent = view.et_content
        etContent?.hint = "请输入配置信息"
        val tvTitle = view.tv_title
        tvTitle.text = "配置"
        return view
    }

    override fun setDefaultValue(data: String) {
        etContent?.setText(data)
    }

    override fun validation(): Boolean {
        return true
    }

    override fun getValue(): String {
        // Before createView runs the field is null and an empty string is returned; getParams
        // sends this value whether it is empty or not.
        return etContent?.text?.toString() ?: ""
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("data_model_param_item" to getValue(),)
    }

    override fun release() {
    }
}
