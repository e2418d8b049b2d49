/*
 * Offers a single-choice sales status field. `setUpSalesStatusData` supplies the options, a tap
 * shows them in a bottom menu, and the chosen text is written into the base class's `tvContent`.
 * `getValue` reads that text back. Validation rejects it as empty only when the item was built
 * with `require` true.
 */
package com.melrinix.marketing.ui.create.item

import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu

class ItemSalesStatus(val require: Boolean) : SelectSimpleItem<String>() {

        /**
         * Empty until `setUpSalesStatusData` is called. The menu shows whatever list is current at
         * the moment of the tap.
         */
        private val statusList = mutableListOf<String>()


    fun setUpSalesStatusData(list: List<String>) {
        // Clearing first makes each call replace the options rather than append to them.
        statusList.clear()
        statusList.addAll(list)
    }

    override fun setDefaultValue(data: String) {
        tvContent?.text = data
    }

    /**
     * Yields "" when the view is absent or nothing has been chosen.
     */
    override fun getValue(): String = tvContent?.text?.toString() ?: ""

    override fun validation(): Boolean {
        if (require && getValue().isEmpty()) {
            // The hint text doubles as the error message.
            ToastUtils.showShort(getHint())
            return false
        }
        return true
    }

    override fun getParams(): Map<String, Any> {
        return mapOf(
            "data_sales_status" to getValue()
        )
    }


    override fun release() {

    }

    override fun onItemClicked() {
        // The menu needs an `AppCompatActivity`. With any other context a tap does nothing.
        if (context is AppCompatActivity) {
            (context as AppCompatActivity)
                .let {
                    BottomMenu.show(it, statusList, object : OnMenuItemClickListener {
                        override fun onClick(text: String, index: Int) {
                            // Only the text is kept. The index is ignored, so the displayed label
                            // is the submitted value.
                            tvContent?.text = text
                        }
                    })
                }
        }
    }

    override fun isRequire(): Boolean {
        return require
    }

    override fun getHint(): String {
        return "请选择售卖状态"
    }

    override fun getTitle(): String {
        return "售卖状态"
    }
}
