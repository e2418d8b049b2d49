/*
 * Provides an optional start-date row that works like the end-date item. A tap opens a date-only
 * picker, the result is shown in tvContent as yyyy-MM-dd, and getParams sends that text as
 * financialStartTime.
 */
package com.melrinix.marketing.ui.create.item

import androidx.appcompat.app.AppCompatActivity
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import java.text.SimpleDateFormat
import java.util.Locale

class ItemFinancialStartDate : SelectSimpleItem<String>() {

    override fun setDefaultValue(data: String) {
        tvContent?.text = data
    }

    override fun getValue(): String {
        return tvContent?.text?.toString() ?: ""
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("financialStartTime" to getValue())
    }

    /**
     * Each picked date is formatted here as a four-digit year and a two-digit month and day,
     * joined by hyphens.
     */
    private val df = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    override fun onItemClicked() {
        if (context is AppCompatActivity) {
            // As with the end date, nothing happens unless context is an AppCompatActivity.
            TimePickerBuilder(context) { date, v ->
                tvContent?.text = df.format(date)
            }.setType(booleanArrayOf(true, true, true, false, false, false)).build().show()
        }
    }

    override fun getHint() = "请选择日期"
    override fun getTitle() = "金融起始日期"
    override fun isRequire() = false
    override fun validation(): Boolean {
        return true
    }
    override fun release() {

    }
}
