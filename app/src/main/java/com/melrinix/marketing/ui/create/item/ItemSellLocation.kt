/*
 * Picks the sales region from a preset list or a custom value. A tap shows the presets plus a
 * custom entry in a bottom menu. Choosing the custom entry opens `CreateCarCustomParamsActivity`
 * with a class-level callback that writes the result back. `customData` remembers that value so
 * the custom screen reopens prefilled. `release` clears the callback.
 */
package com.melrinix.marketing.ui.create.item

import androidx.appcompat.app.AppCompatActivity
import com.melrinix.marketing.ui.create.CreateCarCustomParamsActivity
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu

class ItemSellLocation(

) : SelectSimpleItem<String>() {
    /**
     * Appended as the last menu entry and matched by text in `onClick`, so a preset with the same
     * text would also open the custom screen.
     */
    private val customText = "自定义"
    private val data = arrayListOf("全国", "东区", "南区", "西区", "北区")

    /**
     * Holds the current custom value, or "" when a preset is shown. It is passed to the custom
     * screen as its starting text.
     */
    private var customData = ""

    override fun onItemClicked() {
        if (context is AppCompatActivity) {
            (context as AppCompatActivity)
                .let {
                    // The list is rebuilt on every tap, so `data` itself never gains the custom
                    // entry.
                    BottomMenu.show(it, "销售区域", addCustomList(), object : OnMenuItemClickListener {
                        override fun onClick(text: String, index: Int) {
                            if (text == customText) {
                                customStart()
                            } else {
                                // Choosing a preset drops the remembered custom value, so the next
                                // custom screen opens empty.
                                customData = ""
                                tvContent?.text = text
                            }
                        }
                    })
                }
        }
    }

    /**
     * Replaces the presets. Call it before `setDefaultValue`, whose preset check reads this list.
     */
    fun setUpData(data: List<String>) {
        this.data.clear()
        this.data.addAll(data)
    }

    fun addCustomList(): ArrayList<String> {
        val tempData = arrayListOf<String>()
        tempData.addAll(data)
        tempData.add(customText)
        return tempData
    }

    private fun customStart() {
        // The callback is registered on the activity class itself, so whichever item registered
        // last receives the result.
        CreateCarCustomParamsActivity.setCustomCallback {
            customData = it
            tvContent?.text = it
        }
        CreateCarCustomParamsActivity.start(context, customData, getTitle())
    }

    override fun setDefaultValue(data: String) {
        tvContent?.text = data
        // A value found among the presets clears `customData`. Any other value is kept as custom
        // so that reopening the custom screen shows it.
        customData = if (!this.data.contains(data)) {
            data
        } else {
            ""
        }
    }

    override fun getValue(): String {
        return tvContent?.text?.toString() ?: ""
    }

    override fun validation(): Boolean {
        return true
    }

    override fun release() {
        // Clears the class-level callback so it no longer writes into this item's `tvContent`.
        CreateCarCustomParamsActivity.setCustomCallback(null)
    }

    override fun getHint(): String {
        return "请选择销售区域"
    }

    override fun getTitle(): String {
        return "销售区域"
    }

    override fun isRequire(): Boolean {
        // Never required, so `validation` always passes and an empty value is sent.
        return false
    }

    override fun getParams(): Map<String, Any> {
        return mapOf(
            "data_sales_city" to getValue()
        )
    }

}
