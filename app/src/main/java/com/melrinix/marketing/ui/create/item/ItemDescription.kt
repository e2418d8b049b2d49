/*
 * Shows a free-text row whose typed text is its value, and getParams sends that text under
 * data_model_param_item. createView must run first, because setDefaultValue, getValue and
 * validation all go through the EditText it stores. Before that, getValue yields an empty string,
 * so a required row fails validation.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem

/**
 * 车辆配置
 */
class ItemDescription(val require:Boolean): CreateItem<String> {

    /**
     * Null until createView, and the safe calls make an earlier setDefaultValue do nothing.
     */
    private var etContent: EditText? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_configration, parent, false)
        etContent = view.findViewById(com.example.parallel_import_car.R.id.et_content)
        val requiredView = view.findViewById<ImageView>(R.id.iv_required)
        requiredView.visibility = if(require) View.VISIBLE else View.GONE
        return view
    }

    override fun setDefaultValue(data: String) {
        etContent?.setText(data)
    }

    override fun getValue() =  etContent?.text?.toString() ?: ""

    override fun getParams(): Map<String, Any> {
        return mapOf("data_model_param_item" to getValue())
    }

    override fun validation(): Boolean {
        // Whitespace-only text passes, since isEmpty does not trim; on failure a short toast is
        // shown and false is returned.
        if(require &&  getValue().isEmpty()) {
            ToastUtils.showShort("请填写车辆配置")
            return false
        } else {
            return true
        }
    }

    override fun release() {


    }
}
