/*
 * Optional form item for choosing the regions where a retail vehicle is not shown. A click opens
 * MultiCitySelector seeded with the current cityList, and the chosen names return through
 * setDefaultList. That method stores the names and writes them comma-joined into tvContent.
 * getValue reads that text back for the "data_no_sales_province" parameter.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.common.MultiCitySelector
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

//零售车辆新增/修改模块: 不展示区域
class ItemShowExcept : SelectSimpleItem<String>() {
    /**
     * Kept so the selector can reopen with the previous picks preselected.
     */
    private val cityList = ArrayList<String>() //已选择的城市列表

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = super.createView(context, parent)
        view.findViewById<ImageView>(R.id.btn_explanation).setOnClickListener {
            QuickPopupBuilder.with(context)
                .contentView(R.layout.dialog_explain_show_expect)
                .config(
                    QuickPopupConfig()
                        .withClick(com.example.parallel_import_car.R.id.btn_see,
                            {
                            }, true)
                )
                .show()
        }

        return view
    }

    override fun onItemClicked() {
        MultiCitySelector(context)
            .setSelectedListener {
                setDefaultList(it.map { it.name })
            }
            .setDefaultList(cityList)
            .start()
    }

    override fun release() {
    }

    /**
     * Does nothing; setDefaultList is the entry point for restoring values.
     */
    @Deprecated("setDefaultList")
    override fun setDefaultValue(data: String) {
    }

    /**
     * Reads the displayed text, so the value is whatever setDefaultList last rendered, or ""
     * before any view exists.
     */
    override fun getValue(): String {
        return tvContent?.text?.toString() ?: ""
    }

    override fun getParams(): Map<String, Any> {
        return mapOf(
            "data_no_sales_province" to value
        )
    }

    /*下面是一些辅助方法*/
    fun setDefaultList(data: List<String>) {
        cityList.clear()
        cityList.addAll(data)
        // Same join as the display, e.g. ["A","B"] becomes "A,B"; an empty list clears the text.
        var str = ""
        data.forEach {
            str += it
            str += ","
        }
        tvContent?.text = str.substringBeforeLast(",")
    }

    override fun validation(): Boolean {
        return true
    }

    override fun getHint() = "请选择不展示区域"

    override fun getLayoutId() = R.layout.item_create_show_except

    override fun getTitle() = "不展示区域"

    override fun isRequire() = false
}
