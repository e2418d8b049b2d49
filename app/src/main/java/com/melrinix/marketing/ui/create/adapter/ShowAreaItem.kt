/*
 * Binds a ShowArea row as a single checkbox in a multi-type list and pushes its checked state
 * downward. Tapping the box copies the new state into the area, then into every province of
 * provinceList and every city of each province, and refreshes the whole adapter so the province
 * rows redraw.
 */
package com.melrinix.marketing.ui.create.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ShowAreaItem : QuickItemBinder<ShowArea>() {
    init {
        addChildClickViewIds(com.melrinix.marketing.R.id.check_area)
    }

    override fun getLayoutId(): Int = com.melrinix.marketing.R.layout.item_create_show_area

    override fun convert(holder: BaseViewHolder, data: ShowArea) {
        val checkArea = holder.getView<CheckBox>(com.melrinix.marketing.R.id.check_area)
        checkArea.text = data.name
        checkArea.isChecked = data.select
    }

    override fun onChildClick(holder: BaseViewHolder, view: View, data: ShowArea, position: Int) {
        super.onChildClick(holder, view, data, position)
        run {
            if (view is CheckBox) {
                val isChecked = view.isChecked
                data.select = isChecked
                val list = data.provinceList
                for (item in list) {
                    item.data_is_selected = if (isChecked) 1 else 0
                    for (city in item.data_city_list) {
                        city.data_is_selected = item.data_is_selected
                    }
                }
                // The whole list is refreshed because the changed provinces may sit in any row of
                // the same adapter.
                adapter.notifyDataSetChanged()
            }
        }
    }

}
