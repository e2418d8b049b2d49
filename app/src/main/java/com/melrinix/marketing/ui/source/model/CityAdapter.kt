/*
 * Renders DealCity rows, showing the letter header only where showFirst is set and highlighting
 * the row equal to selectItem. Equality compares only data_city.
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

class CityAdapter(var selectItem: DealCity? = null) : BaseQuickAdapter<DealCity, BaseViewHolder>(R.layout.item_choice_province, null) {

    /**
     * @param item ~
     * 更新选中
     */
    fun setSelectCity(item: DealCity) {
        selectItem = item
        // A full refresh is needed because the previously selected row must also be redrawn as
        // unselected, and its position is not tracked.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: DealCity) {
        val isSelected = item == selectItem
        // Rows without showFirst get an empty string, so a recycled view drops an earlier row's
        // letter.
        holder.setText(R.id.tv_letter, if (item.showFirst) item.data_city_first_letter else "")
        holder.setText(com.example.parallel_import_car.R.id.tv_province, item.data_city)
        holder.getView<TextView>(com.example.parallel_import_car.R.id.tv_province).apply {
            val ivSelect = holder.getView<ImageView>(R.id.iv_select)
            if (isSelected) {
                setTextColor(color(R.color.colorPrimary))
                setViewVisible(ivSelect)
            } else {
                setTextColor(color(R.color.black_33))
                setViewGone(ivSelect)
            }
        }
    }
}
