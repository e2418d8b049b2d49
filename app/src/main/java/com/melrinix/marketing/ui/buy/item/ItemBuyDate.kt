/*
 * A required form row for the latest pick-up date. The value lives only in the row's displayed
 * text: the date picker writes a yyyy-MM-dd string there, and getValue, validation and getParams
 * read it back. The title is restyled bold after the base view is built.
 */
package com.melrinix.marketing.ui.buy.item

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.ToastUtils
import com.car.txlive.R
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.mx.draberex.ext.color

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ItemBuyDate : SelectSimpleItem<String>() {
    /**
     * Fixes the stored format, so getParams sends strings like "2024-03-05" with zero-padded month
     * and day.
     */
    private val df = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    override fun isRequire() = true

    override fun showHintText() = "以卖家确认最晚提车时间为准"

    /**
     * Builds the base view first, then restyles its title; tv_title must exist in the base layout.
     */
    override fun createView(context: Context, parent: ViewGroup): View {
        return super.createView(context, parent).also {
            val tvTitle = it.findViewById<TextView>(R.id.tv_title)
            tvTitle.setTextColor(color(com.melrinix.marketing.R.color.black_33))
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD)
        }
    }

    override fun setDefaultValue(data: String) {
        tvContent?.text = data
    }

    /**
     * Returns an empty string when nothing is picked or no view exists yet, which is what makes
     * validation fail.
     */
    override fun getValue(): String {
        return tvContent?.text?.toString() ?: ""
    }

    override fun getParams(): Map<String, Any> {
        return mapOf(
            "pickUpCarLastTime" to getValue(),
        )
    }

    override fun validation(): Boolean {
        if (getValue().isEmpty()) {
            ToastUtils.showShort("请选择最晚提车时间")
            return false
        }
        return true
    }

    override fun onItemClicked() {
        if (context is AppCompatActivity) {
            // The range starts at the current moment with no end, so past days can't be chosen.
            // The chosen Date is formatted with df and replaces any earlier pick.
            val pvTime = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
                tvContent?.text = df.format(date)
            })
                // only year, month and day are shown
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setRangDate(Calendar.getInstance(), null)
                .build()
            pvTime.show()
        }
    }

    override fun getHint() = "请选择最晚提车时间"

    override fun getTitle() = "最晚提车时间"
    override fun release() {

    }
}
