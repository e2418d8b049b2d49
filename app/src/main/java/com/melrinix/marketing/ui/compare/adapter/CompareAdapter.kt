/*
 * Lists candidate models as checkboxes labelled with brand, series and model, each box's checked
 * state copied from the item's checked flag on bind. Taps on the box are registered as child
 * clicks, so they reach the owning screen's child-click listener.
 */
package com.melrinix.marketing.ui.compare.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class CompareAdapter(items: MutableList<CompareModel>) :
    BaseQuickAdapter<CompareModel, BaseViewHolder>(R.layout.item_compare, items) {

    init {
        addChildClickViewIds(R.id.check_car)
    }

    override fun convert(holder: BaseViewHolder, item: CompareModel) {
        val checkBox = holder.getView<CheckBox>(R.id.check_car)
        checkBox.text = "${item.brandName} ${item.seriesName} ${item.modelName}"
        checkBox.isChecked = item.checked
    }
}
