/*
 * Binds DealProvince rows in a list. A first-letter label shows only on rows flagged showFirst,
 * and the one row equal to selectItem is highlighted with the primary colour and a visible check
 * image.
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

class ProvinceAdapter (var selectItem: DealProvince? = null)
    : BaseQuickAdapter<DealProvince, BaseViewHolder>(R.layout.item_choice_province) {

    fun setSelectProvince(item:DealProvince){
        // Redrawing every row clears the highlight from the previously selected row as well as
        // drawing the new one.
        selectItem=item
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: DealProvince) {
        // Uses DealProvince's equals, so when selectItem is null no row is highlighted.
        val select = item==selectItem

        holder.setText(R.id.tv_letter,if (item.showFirst)item.data_province_first_letter else "")
        holder.setText(R.id.tv_province,item.data_province)
        val tvName = holder.getView<TextView>(R.id.tv_province)
        val ivSelect = holder.getView<ImageView>(R.id.iv_select)

        if (select){
            tvName.setTextColor(color(R.color.colorPrimary))
            ivSelect.setViewVisible()
        }else{
            tvName.setTextColor(color(R.color.black_33))
            ivSelect.setViewGone()
        }
    }

}
