/*
 * Shows each SelectCarModel as a single row that holds only its name; no click handling or other
 * fields are bound here.
 */
package com.melrinix.marketing.ui.brand.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.brand.SelectCarModel

class SelectModelAdapter : BaseQuickAdapter<SelectCarModel, BaseViewHolder>(R.layout.item_select_model) {

    override fun convert(holder: BaseViewHolder, item: SelectCarModel) {
        holder.setText(R.id.tv_name, item.name)
    }

}
