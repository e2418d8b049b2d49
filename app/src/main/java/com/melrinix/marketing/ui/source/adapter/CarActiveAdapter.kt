/*
 * Shows each CarActive item as one text row; the constructor copies the given list into a mutable
 * list that the adapter holds.
 */
package com.melrinix.marketing.ui.source.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.CarActive

class CarActiveAdapter(list: List<CarActive>) :
        BaseQuickAdapter<CarActive, BaseViewHolder>(R.layout.item_source_detail_active, list.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: CarActive) {
        // Only the title is bound, into an id from a separate resource package.
        holder.setText(com.example.parallel_import_car.R.id.tv_content, item.title)
    }
}
