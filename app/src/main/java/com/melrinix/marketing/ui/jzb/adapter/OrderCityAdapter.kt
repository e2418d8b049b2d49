/*
 * Lists OrderCity rows with an optional letter header and marks the one equal to selectItem with
 * the primary colour and a visible tick. Selection lives only in selectItem and is compared with
 * ==.
 */
package com.melrinix.marketing.ui.jzb.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.jzb.model.OrderCity
import com.mx.draberex.ext.color
import com.mx.draberex.utils.setViewVisible
import com.mx.draberex.utils.setViewGone

class OrderCityAdapter(var selectItem: OrderCity? = null): BaseQuickAdapter<OrderCity, BaseViewHolder>(R.layout.item_choice_province){
    /**
     * Redraws every row because both the old and the new selected rows must be rebound.
     */
    fun setSelectCity(item: OrderCity){
        this.selectItem = item
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: OrderCity) {
        val isSelect = item == selectItem

        // Setting an empty string, not skipping, clears a letter left from a recycled row.
        holder.setText(R.id.tv_letter, if(item.showFirst) item.data_first_letter else "")
        holder.setText(R.id.tv_province, item.data_name)
        val tvProvince = holder.getView<TextView>(R.id.tv_province)
        val ivSelect = holder.getView<ImageView>(R.id.iv_select)
        if(isSelect){
            tvProvince.setTextColor(color(R.color.colorPrimary))
            setViewVisible(ivSelect)
        }else{
            tvProvince.setTextColor(color(R.color.black_33))
            setViewGone(ivSelect)
        }


    }
}
