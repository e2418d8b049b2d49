/*
 * Lets the user choose an invoice type from a bottom menu and submits it as data_invoice_type. The
 * choice is kept only as the text of tvContent from the base class, so getValue reads it back from
 * there and validation rejects an empty choice.
 */
package com.melrinix.marketing.ui.create.item

import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu

class ItemInvoice : SelectSimpleItem<String>() {
    private val invoiceList = mutableListOf("增票", "普票", "可增可普")
    /**
     * Replaces the default menu options; the new list is used the next time the menu opens.
     */
    fun setUpInvoiceData(data:List<String>) {
        invoiceList.clear()
        invoiceList.addAll(data)
    }

    override fun setDefaultValue(data: String) {
        tvContent?.text = data
    }

    override fun getValue(): String {
        return tvContent?.text?.toString() ?: ""
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("data_invoice_type" to value)
    }

    override fun validation(): Boolean {
        if (value.isEmpty()) {
            // The hint is shown as a toast so the user sees which choice is missing.
            ToastUtils.showShort(getHint())
            return false
        }
        return true
    }

    override fun release() {
    }

    override fun onItemClicked() {
        // With any other context the click does nothing. The picked text is written straight into
        // tvContent, where getValue later reads it.
        if (context is AppCompatActivity) {
            BottomMenu.show(
                context as AppCompatActivity,
                invoiceList,
                OnMenuItemClickListener { text, index ->
                    tvContent?.text = text
                })
        }
    }

    override fun getHint(): String {
        return "请选择开票类型"
    }

    override fun getTitle(): String {
        return "开票类型"
    }

    override fun isRequire(): Boolean {
        return true
    }
}
