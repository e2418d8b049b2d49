/*
 * Lets the user pick a procedure deposit ratio from a bottom menu whose entries come from
 * setUpData, and shows an explanation popup when the title is tapped. The chosen text is written
 * into tvContent and getValue reads it back, so the displayed text is exactly what validation
 * checks and getParams submits.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.car.txlive.R
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

/**
 * 手续押金
 */
class ItemJzbDeposit : SelectSimpleItem<String>() {

    private val dataList = mutableListOf<String>()

    /**
     * Builds on the base item's view and adds a title click listener. The popup's true flag makes
     * the see button close it, and its click handler is empty.
     */
    override fun createView(context: Context, parent: ViewGroup): View {
        val view = super.createView(context, parent)
        view.findViewById<TextView>(R.id.tv_title).setOnClickListener {
            QuickPopupBuilder.with(context)
                .contentView(com.melrinix.marketing.R.layout.dialog_explain_jzb_deposit)
                .config(
                    QuickPopupConfig()
                        .withClick(com.example.parallel_import_car.R.id.btn_see, { }, true)
                )
                .show()
        }
        return view
    }


    /**
     * Replaces the menu entries instead of appending, so a second call keeps only the second list;
     * an empty list gives a menu with no choices.
     */
    fun setUpData(data: List<String>) {
        dataList.clear()
        dataList.addAll(data)
    }

    override fun getHint(): String {
        return "请选择手续押金比例"
    }

    override fun getLayoutId(): Int {
        return com.melrinix.marketing.R.layout.item_create_car_jzb_deposit
    }

    override fun getTitle(): String {
        return "手续押金"
    }

    override fun isRequire(): Boolean {
        return true
    }

    override fun release() {

    }

    override fun setDefaultValue(data: String) {
        tvContent?.text = data
    }

    override fun getValue(): String {
        return tvContent?.text?.toString() ?: ""
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("data_frz_formalities_price_rate" to value)
    }

    /**
     * An item that was never chosen reads as "" and fails, showing the hint text as a toast.
     */
    override fun validation(): Boolean {
        if (value.isEmpty()) {
            ToastUtils.showShort("请选择手续押金比例")
            return false
        }
        return true
    }

    override fun onItemClicked() {
        // If context is not an AppCompatActivity the tap does nothing, because BottomMenu.show is
        // given an AppCompatActivity.
        if (context is AppCompatActivity) {
            BottomMenu.show(
                context as AppCompatActivity,
                "手续押金比例",
                dataList,
                object : OnMenuItemClickListener {
                    override fun onClick(text: String, index: Int) {
                        tvContent?.text = text
                    }
                })
        }
    }

}
