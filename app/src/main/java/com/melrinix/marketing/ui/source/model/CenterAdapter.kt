/*
 * Lists DealCanter entries for choosing a deal center and highlights the one equal to selectItem.
 * A null selectItem highlights none.
 */
package com.melrinix.marketing.ui.source.model

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.mx.draberex.ext.color
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

class CenterAdapter(var selectItem: DealCanter? = null) :
    BaseQuickAdapter<DealCanter, BaseViewHolder>(R.layout.item_choice_deal_center) {
    fun setSelect(item: DealCanter) {
        this.selectItem = item
        // Every row is rebound, so the row that was highlighted before also loses its color and
        // check mark.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: DealCanter) {
        val isSelect = item == selectItem
        // The tv_self badge shows only when data_type is exactly "自营".
        holder.setText(com.example.parallel_import_car.R.id.tv_center, item.data_warehouse_name)
            .setText(com.example.parallel_import_car.R.id.tv_address, item.data_address)
            .setGone(R.id.tv_self, item.data_type != "自营")
        val available = holder.getView<TextView>(com.example.parallel_import_car.R.id.tv_center)
        val check = holder.getView<ImageView>(R.id.iv_select)
        // Both branches set the text color and the check visibility because a recycled holder
        // keeps whatever the last bound item left.
        if (isSelect) {
            available.setTextColor(color(R.color.colorPrimary))
            check.setViewVisible()
        } else {
            available.setTextColor(color(R.color.black_33))
            check.setViewGone()
        }
    }

}
