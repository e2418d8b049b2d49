/*
 * Lists provinces with a single highlighted choice. The choice is kept in selectItem and matched
 * during binding by the province's name-only equality, so any province object with that name is
 * drawn as selected. Only rows with showFirst set display their letter.
 */
package com.melrinix.marketing.ui.logistics.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.mx.draberex.ext.color
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

class LogisticsProvinceAdapter(
    var selectItem: LogisticsProvince? = null
) : BaseQuickAdapter<LogisticsProvince, BaseViewHolder>(R.layout.item_choice_province) {

    /**
     * A full redraw restyles both the previously selected row and the newly selected one.
     */
    fun setSelectProvince(item: LogisticsProvince) {
        selectItem = item
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: LogisticsProvince) {
        val isSelected = item == selectItem
        // Blank text clears the letter on recycled views when showFirst is false.
        holder.setText(R.id.tv_letter, if (item.showFirst) item.data_province_first_letter else "")
        holder.setText(R.id.tv_province, item.data_province)
        val tvProvince: TextView = holder.getView(R.id.tv_province)
        val ivSelect: ImageView = holder.getView(R.id.iv_select)
        // Colour and icon are set in both branches so reused views never keep another row's
        // highlight.
        if (isSelected) {
            tvProvince.setTextColor(color(R.color.colorPrimary))
            ivSelect.setViewVisible()
        } else {
            tvProvince.setTextColor(color(R.color.black_33))
            ivSelect.setViewGone()
        }
    }
}
