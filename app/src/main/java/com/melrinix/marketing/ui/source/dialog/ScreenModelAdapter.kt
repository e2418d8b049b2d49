/*
 * List adapter for ScreenModel rows that shows a model name and its count. The row whose position
 * equals selectPosition is drawn in the primary colour. The default of -1 highlights nothing, and
 * convert only reads the value, so callers must change it and notify the adapter.
 */
package com.melrinix.marketing.ui.source.dialog

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.source.model.ScreenModel
import com.mx.draberex.ext.color

/**
 * 描述   筛选型号的adaper
 */
class ScreenModelAdapter(var selectPosition: Int = -1) : BaseQuickAdapter<ScreenModel, BaseViewHolder>(R.layout.item_screen_model) {
    override fun convert(holder: BaseViewHolder, item: ScreenModel) {
        val tvName = holder.getView<TextView>(com.car.txlive.R.id.tv_name)
        val tvMax = holder.getView<TextView>(com.example.parallel_import_car.R.id.tv_num)

        tvName.text = item.data_model_name
        // The count is followed by "条", so 12 shows as "12条".
        tvMax.text = "${item.data_count}条"
        if (holder.adapterPosition == selectPosition) {
            tvName.setTextColor(color(R.color.colorPrimary))
            tvMax.setTextColor(color(R.color.colorPrimary))
        } else {
            // Colours are reset in this branch because holders are recycled, so a reused row would
            // otherwise keep an old highlight.
            tvName.setTextColor(color(R.color.black_33))
            tvMax.setTextColor(color("#999999"))
        }
    }
}
