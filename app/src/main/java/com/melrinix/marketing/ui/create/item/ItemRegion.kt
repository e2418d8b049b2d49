/*
 * A required select row whose value is simply the text shown in tvContent. setUpRegionData stores
 * the choices and preselects the first one. A click lists the choices in a BottomMenu, notifies
 * the listener, and shows the picked text. getParams sends that text as data_source_region.
 */
package com.melrinix.marketing.ui.create.item

import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.kongzue.dialog.v3.BottomMenu

/**
 * 跨区规格选项
 */
class ItemRegion : SelectSimpleItem<String>() {


    /**
     * The listener receives true when the picked text differs from the current one, and false when
     * the same choice is picked again.
     */
    var regionChangedListener: ((Boolean) -> Unit)? = null
    private val regions = mutableListOf<String>()

    fun setUpRegionData(list: List<String>) {
        regions.clear()
        regions.addAll(list)
        // An empty list leaves the shown text as it was, so an earlier value stays.
        if (regions.isNotEmpty()) {
            setDefaultValue(regions[0])
        }
    }


    override fun setDefaultValue(data: String) {
        tvContent?.text = data
    }

    override fun getValue(): String {
        return tvContent?.text?.toString() ?: ""
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("data_source_region" to getValue())
    }

    override fun validation(): Boolean {
        // The value is empty when no non-empty list was set up and nothing has been picked.
        if (getValue().isEmpty()) {
            ToastUtils.showShort("请选择车辆规格")
            return false
        }
        return true
    }

    override fun onItemClicked() {
        val activity = context
        // With a context that is not an AppCompatActivity, the click does nothing.
        if (activity is AppCompatActivity) {
            BottomMenu.show(activity, regions) { text, _ ->
                regionChangedListener?.invoke(getValue() != text)
                tvContent?.text = text
            }
        }
    }

    override fun getHint(): String {
        return "请选择车辆规格"
    }

    override fun getTitle(): String {
        return "规格"
    }

    override fun isRequire(): Boolean {
        return true
    }

    override fun release() {
    }
}
