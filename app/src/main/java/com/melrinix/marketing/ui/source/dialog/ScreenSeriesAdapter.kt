/*
 * Binds ScreenSeries rows that show the series name and its data count. The row at selectPosition
 * is drawn in the primary colour, and -1 marks no selection.
 */
package com.melrinix.marketing.ui.source.dialog

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.source.model.ScreenSeries
import com.mx.draberex.ext.color

class ScreenSeriesAdapter(var selectPosition: Int = -1) : BaseQuickAdapter<ScreenSeries, BaseViewHolder>(R.layout.item_screen_model) {
    override fun convert(holder: BaseViewHolder, item: ScreenSeries) {
        val name = holder.getView<TextView>(R.id.tv_name)
        val num = holder.getView<TextView>(R.id.tv_num)
        name.text = item.data_series_name
        num.text = "${item.data_count}条"
        // Colours are set in both branches because recycled holders would otherwise keep a
        // previous row's highlight.
        if (holder.adapterPosition == selectPosition) {
            name.setTextColor(color(R.color.colorPrimary))
            num.setTextColor(color(R.color.colorPrimary))
        } else {
            name.setTextColor(color(R.color.black_33))
            num.setTextColor(color("#999999"))
        }
    }
}
