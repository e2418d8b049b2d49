/*
 * Shows each ShowCity as a checkbox whose root view is the CheckBox itself; data_is_selected equal
 * to 1 means checked, and any other value means unchecked.
 */
package com.melrinix.marketing.ui.create.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.ui.create.model.ShowCity

class ShowCityAdapter :
    BaseQuickAdapter<ShowCity, BaseViewHolder>(com.melrinix.marketing.R.layout.item_create_show_city) {
    override fun convert(holder: BaseViewHolder, item: ShowCity) {
        with(holder.itemView as CheckBox) {
            text = item.data_name
            isChecked = item.data_is_selected == 1
        }
    }
}
