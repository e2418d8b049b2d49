/*
 * Offers a required choice of 7, 15 or 30 days in a bottom menu. The chosen option is shown with
 * the 天 suffix in tvContent and read back as the bare number for the data_car_validity parameter.
 */
package com.melrinix.marketing.ui.create.item

import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu

class ItemValidPeriod : SelectSimpleItem<String>() {
    private val dataList = mutableListOf("7", "15", "30")
    override fun setDefaultValue(data: String) {
        tvContent?.setText(data + "天")
    }

    /**
     * Strips the last 天, so "15天" gives "15", and text without the suffix comes back whole.
     * setDefaultValue("") shows "天", which reads back empty and so fails validation.
     */
    override fun getValue(): String = tvContent?.text?.toString()?.substringBeforeLast("天") ?: ""

    override fun getParams(): Map<String, Any> = mapOf("data_car_validity" to getValue())

    override fun validation(): Boolean {
        if (getValue().isEmpty()) {
            ToastUtils.showShort("请选择车源有效期")
            return false
        }
        return true
    }

    override fun onItemClicked() {
        (context as? AppCompatActivity)?.let {
            val textList = dataList.map { "$it" + "天" }
            BottomMenu.show(it, "车源有效期", textList, OnMenuItemClickListener { text, _ ->
                tvContent?.text = text
            })
        }
    }

    override fun getHint(): String = "请选择有效期"

    override fun getTitle(): String = "车源有效期"

    override fun isRequire(): Boolean = true

    override fun release() {
    }
}
