/*
 * Shows a list of cities in which one entry is marked as selected. Each row shows its letter
 * heading only when the item's showFirst is set. The row equal to selectItem gets the primary text
 * color and a visible select icon. Calling setSelectCity replaces selectItem and redraws every
 * row, which clears the previous highlight.
 */
package com.melrinix.marketing.ui.common.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.CommonCity
import com.mx.draberex.ext.color
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

class CityAdapter(var selectItem: CommonCity? = null) :
    BaseQuickAdapter<CommonCity, BaseViewHolder>(R.layout.item_choice_province) {
    /**
     * 设置选择的城市并更新recyclerView
     * @param item CommonCity 选择的城市
     */
    fun setSelectCity(item: CommonCity) {
        // A null selectItem, the constructor default, matches no row.
        selectItem = item
        // The old selected row's position is not kept, so every row is rebound to clear its
        // highlight.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CommonCity) {
        // Matching relies on CommonCity equality, not on the item's position.
        val isSelected = item == selectItem
        // Rows without showFirst are blanked so a recycled view does not keep a stale letter.
        holder.setText(R.id.tv_letter, if (item.showFirst) item.firstLetter else "")
        holder.setText(R.id.tv_province, item.name)
        val tvProvince = holder.getView<TextView>(R.id.tv_province)
        val ivSelect = holder.getView<ImageView>(R.id.iv_select)
        // Both branches set the color and the icon because recycled holders keep the state of
        // earlier rows.
        if (isSelected) {
            tvProvince.setTextColor(color(R.color.colorPrimary))
            ivSelect.setViewVisible()
        } else {
            tvProvince.setTextColor(color(R.color.black_33))
            ivSelect.setViewGone()
        }
    }
}
