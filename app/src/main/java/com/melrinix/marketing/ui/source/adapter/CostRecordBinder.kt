/*
 * Binds a CostRecord into the item_cost_record layout within a multi-type list, showing its time,
 * type, freight fee and route. SimpleCostRecordBinder uses the same layout.
 */
package com.melrinix.marketing.ui.source.adapter

import android.text.style.ImageSpan
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class CostRecordBinder: QuickItemBinder<CostRecord>() {

    override fun convert(holder: BaseViewHolder, item: CostRecord) {
        holder.setText(R.id.tv_time, item.data_created_time)
        holder.setText(R.id.tv_title, item.data_type)
        holder.setText(R.id.tv_pay, "板车运费：${item.data_freight}元")
        // Builds the route as one spanned text: the origin, then an arrow image centred on the
        // line, then the destination.
        holder.setText(R.id.tv_content, SpanUtils().append(item.data_origin).appendImage(R.drawable.ic_svg_address_arrow, ImageSpan.ALIGN_CENTER).append(item.data_destination).create())
    }

    override fun getLayoutId(): Int {
        return R.layout.item_cost_record
    }

}
