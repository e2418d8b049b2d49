/*
 * Lets the user set the vehicle configuration to the standard option or to custom text entered in
 * CustomModelParamActivity. The path a tap takes depends on the string returned by regionMonitor,
 * so that callback must be set before the item is clicked. The custom screen reports back through
 * a static callback that customStart registers and release clears. customData carries the last
 * custom value into the next launch of that screen.
 */
package com.melrinix.marketing.ui.create.item

import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.ui.create.CustomModelParamActivity
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu

/**
 * 车辆配置
 */
class ItemModelParam : SelectSimpleItem<String>() {

    private val items = mutableListOf<String>("标配", "自定义配置")

    private var customData = ""

    /**
     * Returns the current region choice; an empty string is treated as no choice and prompts the
     * user to pick one.
     */
    var regionMonitor : (() -> String)? = null

    override fun setDefaultValue(data: String) {
        tvContent?.text = data
        // A non-standard value is treated as a custom configuration: customData is set to the value,
        // which is then passed to the custom screen.
        if (data == "标配" || data.isEmpty()) {
            customData = ""
        } else {
            customData = data
        }
    }

    override fun getValue(): String {
        return tvContent?.text?.toString() ?: ""
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("data_model_param_item" to value)
    }

    override fun validation(): Boolean {
        if (value.isEmpty()) {
            ToastUtils.showShort(getHint())
            return false
        }
        return true
    }

    override fun release() {
        CustomModelParamActivity.setParamsCallback(null)
    }

    override fun getTitle(): String {
        return "配置"
    }

    override fun getHint(): String {
        return "请选择是否标配"
    }

    override fun onItemClicked() {
        if (context is AppCompatActivity) {
            // "中规" or "国产" get the two-option menu, an empty string only shows a toast, and any
            // other value opens the custom screen directly.
            when(regionMonitor!!.invoke()) {
                "中规", "国产" -> {
                    BottomMenu.show(
                        context as AppCompatActivity,
                        items,
                        object : OnMenuItemClickListener {
                            override fun onClick(text: String, index: Int) {
                                if (text == "自定义配置") {
                                    customStart()
                                } else {
                                    // Choosing the standard option drops any earlier custom text,
                                    // so the next custom screen opens empty.
                                    customData = ""
                                    tvContent?.text = text
                                }
                            }
                        })
                }
                "" -> {
                    ToastUtils.showShort("请选择车规")
                }
                else -> {
                    customStart()
                }
            }
        }
    }

    private fun customStart() {
        // The callback is registered before the screen starts, so its result updates both
        // customData and the shown text.
        CustomModelParamActivity.setParamsCallback {
            customData = it
            tvContent?.text = it
        }
        CustomModelParamActivity.start(context, customData)
    }

    override fun isRequire(): Boolean {
        return true
    }
}
