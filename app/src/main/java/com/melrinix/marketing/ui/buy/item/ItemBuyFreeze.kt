/*
 * A required row for choosing a frozen-fee percentage from options the caller supplies. The value
 * is kept as displayed text with a "%" suffix, which getValue strips off before getParams sends
 * it. Tapping the title opens an explanatory popup, while tapping the row opens a bottom menu of
 * the options.
 */
package com.melrinix.marketing.ui.buy.item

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

class ItemBuyFreeze : SelectSimpleItem<String>() {
    private val dataList = mutableListOf<String>()

    override fun createView(context: Context, parent: ViewGroup): View {
        val itemView = super.createView(context, parent)
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        // Only the title opens the popup, whose btn_see click has an empty handler; row clicks go
        // to onItemClicked.
        tvTitle.setOnClickListener {
            QuickPopupBuilder.with(context)
                .contentView(com.melrinix.marketing.R.layout.dialog_create_order_freeze)
                .config(
                    QuickPopupConfig().withClick(
                        com.example.parallel_import_car.R.id.btn_see, { }, true
                    )
                )
                .show()
        }
        return itemView
    }

    /**
     * Replaces the options rather than appending, and the menu reads them at click time, so later
     * calls take effect on the next open.
     */
    fun setUpData(data: List<String>) {
        dataList.clear()
        dataList.addAll(data)
    }

    override fun setDefaultValue(data: String) {
        // Stores the rate with "%" appended, e.g. "5" is shown as "5%".
        tvContent?.text = "$data%"
    }

    override fun getValue(): String {
        // Drops everything from the last "%" on, so "5%" gives "5"; text with no "%" is returned
        // whole, and a missing view gives "".
        val removeSuffix = tvContent?.text?.toString() ?: ""
        return removeSuffix.substringBeforeLast("%")
    }

    override fun getParams(): Map<String, Any> {
        return mapOf(
            "frzFormalitiesPriceRate" to getValue()
        )
    }

    override fun validation(): Boolean {
        // An empty value means nothing has been chosen yet.
        if (getValue().isEmpty()) {
            ToastUtils.showShort("请选择冻结手续金额比例")
            return false
        }
        return true
    }

    override fun onItemClicked() {
        // Options are listed with "%" added and the picked label is shown as-is, so getValue gets
        // back the raw rate from the list.
        if (context is AppCompatActivity) {
            BottomMenu.show((context as AppCompatActivity?)!!,
                "冻结手续金额比例",
                dataList.map { "$it%" },
                object : OnMenuItemClickListener {
                    override fun onClick(text: String, index: Int) {
                        tvContent?.text = text
                    }
                })
        }
    }

    override fun getHint() = "请选择冻结手续金额比例"

    override fun isRequire() = true

    override fun getTitle() = "冻结手续金额比例"

    override fun getLayoutId() = com.melrinix.marketing.R.layout.item_order_jzb_deposit
    override fun release() {

    }
}
