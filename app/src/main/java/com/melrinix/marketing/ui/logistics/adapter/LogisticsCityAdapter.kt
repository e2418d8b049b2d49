/*
 * Lists cities with a single highlighted choice. The choice is kept in selectItem and compared
 * during binding by the city's name-only equality, so a fresh copy of a city with the same name
 * still shows as selected. Letters appear only on rows whose showFirst is set.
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

class LogisticsCityAdapter(var selectItem: LogisticsCity? = null) : BaseQuickAdapter<LogisticsCity, BaseViewHolder>(
    R.layout.item_choice_province
) {

    /**
     * Every row is redrawn because both the old and the new selected rows must restyle.
     */
    fun setSelectCity(item: LogisticsCity) {
        selectItem = item
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: LogisticsCity) {
        val isSelected = item == selectItem
        // Rows without showFirst get blank text, so a recycled view does not keep an earlier row's
        // letter.
        holder.setText(R.id.tv_letter, if (item.showFirst) item.data_city_first_letter else "")
        holder.setText(R.id.tv_province, item.data_city)
        val tvProvince: TextView = holder.getView(R.id.tv_province)
        val ivSelect: ImageView = holder.getView(R.id.iv_select)
        // Both branches set colour and icon visibility because views are reused and would
        // otherwise keep a previous row's state.
        if (isSelected) {
            tvProvince.setTextColor(color(R.color.colorPrimary))
            ivSelect.setViewVisible()
        } else {
            tvProvince.setTextColor(color(R.color.black_33))
            ivSelect.setViewGone()
        }
    }
}
