/*
 * Optional form item that picks a production month with a year-and-month picker and keeps the
 * formatted text in tvContent, which is also what getValue returns.
 */
package com.melrinix.marketing.ui.create.item

import androidx.appcompat.app.AppCompatActivity
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import java.text.SimpleDateFormat
import java.util.Locale

class ItemDate : SelectSimpleItem<String>() {

    override fun getHint(): String = "请选择车辆生产日期"

    override fun getTitle(): String = "生产日期"

    override fun isRequire(): Boolean = false

    override fun setDefaultValue(data: String) {
        tvContent?.text = data
    }

    /**
     * The value is read back from the view, so text written by setDefaultValue is returned
     * unchanged; before the view exists, this returns an empty string.
     */
    override fun getValue(): String = tvContent?.text?.toString() ?: ""

    override fun release() {

    }

    override fun getParams(): Map<String, Any> =
        mapOf(Pair("data_date_in_production", getValue()))

    /**
     * Always passes, consistent with isRequire returning false; an unset value is sent as an empty
     * string.
     */
    override fun validation(): Boolean = true

    private val df: SimpleDateFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)
    override fun onItemClicked() {
        if(context is AppCompatActivity) {
            val build = TimePickerBuilder(context, OnTimeSelectListener { date, _ ->
                tvContent?.text = df.format(date)
            })
                .setType(booleanArrayOf(true, true, false, false, false, false))//分别对应年月日时分秒
                .build()
            build.show()
        }
    }
}
