/*
 * Binds each province to a row with its letter label and name, and marks the row equal to
 * selectItem with primary-coloured text and a visible select icon. setSelectProvince swaps the
 * selection and rebinds every row, because the old row's position is not kept.
 */
package com.melrinix.marketing.ui.jzb.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.jzb.model.OrderProvince
import com.mx.draberex.ext.color
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

/**
 * 订单省份选择
 */
class OrderProvinceAdapter(var selectItem: OrderProvince? = null) :
    BaseQuickAdapter<OrderProvince, BaseViewHolder>(R.layout.item_choice_province) {

    override fun convert(holder: BaseViewHolder, item: OrderProvince) {
        val isSelect = item == selectItem
        // Rows whose showFirst is false get an empty string, so only flagged rows show the letter.
        holder.setText(R.id.tv_letter, if (item.showFirst) item.data_first_letter else "")
        holder.setText(com.example.parallel_import_car.R.id.tv_province, item.data_name)
        val tvProvince = holder.getView<TextView>(com.example.parallel_import_car.R.id.tv_province)
        val ivSelect = holder.getView<ImageView>(R.id.iv_select)
        // Both branches set colour and visibility, because recycled holders keep the last row's
        // state.
        if (isSelect) {
            tvProvince.setTextColor(color(R.color.colorPrimary))
            ivSelect.setViewVisible()
        } else {
            tvProvince.setTextColor(color(R.color.black_33))
            ivSelect.setViewGone()
        }
    }

    /**
     * 设置选中的省份并刷新列表
     *
     * @param item the province to mark as selected.
     */
    fun setSelectProvince(item: OrderProvince) {
        selectItem = item
        notifyDataSetChanged()
    }


}
