/*
 * Binds a province row that has its own checkbox, an expand arrow and a nested list of city
 * checkboxes held by ShowCityViewHolder. Each bind refills the nested adapter and shows showCity
 * as list visibility and arrow rotation. Clicking a city or the province checkbox writes 1 or 0
 * into the model and posts EventShowCitySelect on the global bus; the province click also copies
 * its state to every city. The arrow toggles showCity and redraws just that row.
 */
package com.melrinix.marketing.ui.create.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.event.EventShowCitySelect
import com.melrinix.marketing.ui.create.model.ShowProvince
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

class ShowProvinceItem : QuickItemBinder<ShowProvince>() {
    override fun getLayoutId(): Int = com.melrinix.marketing.R.layout.item_create_show_province

    init {
        addChildClickViewIds(com.melrinix.marketing.R.id.check_province, com.melrinix.marketing.R.id.btn_cities)
    }

    /**
     * This must create a ShowCityViewHolder, because convert casts the holder to that type to
     * reach rv and cityAdapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        ShowCityViewHolder(parent.getItemView(getLayoutId()))

    override fun convert(holder: BaseViewHolder, data: ShowProvince) {
        with(holder as ShowCityViewHolder) {
            cityAdapter.setList(data.data_city_list)
            // The listener is set again on each bind so the captured data matches the province now
            // bound to the recycled holder.
            cityAdapter.setOnItemClickListener { _, view, position ->
                val check = view as CheckBox
                val isChecked = check.isChecked
                data.data_city_list[position].data_is_selected = if (isChecked) 1 else 0
                MxGlobal.bus.post(EventShowCitySelect())
            }
        }

        val check = holder.getView<CheckBox>(com.melrinix.marketing.R.id.check_province)
        val btnCitys = holder.getView<ImageView>(com.melrinix.marketing.R.id.btn_cities)
        check.text = data.data_name
        check.isChecked = data.data_is_selected == 1

        if (data.showCity) {
            holder.rv.setViewVisible()
            btnCitys.rotation = 270F
        } else {
            holder.rv.setViewGone()
            btnCitys.rotation = 90F
        }
    }

    override fun onChildClick(holder: BaseViewHolder, view: View, data: ShowProvince, position: Int) {
        if (view.id == com.melrinix.marketing.R.id.btn_cities) {
            data.showCity = !data.showCity
            // Redraws only this row so convert applies the new visibility and rotation.
            adapter.notifyItemChanged(position)
        } else if (view.id == com.melrinix.marketing.R.id.check_province) {
            val check = view as CheckBox
            val isChecked = check.isChecked
            data.data_is_selected = if (isChecked) 1 else 0
            val list = data.data_city_list
            for (item in list) {
                item.data_is_selected = data.data_is_selected
            }
            MxGlobal.bus.post(EventShowCitySelect())
        }
    }
}
