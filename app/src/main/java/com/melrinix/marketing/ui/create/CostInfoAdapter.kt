/*
 * Binds each CostInfoItem into an item_cost_info row, putting the title and the content into two
 * text views; the content may be styled text or null.
 */
package com.melrinix.marketing.ui.create

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class CostInfoAdapter : BaseQuickAdapter<CostInfoItem, BaseViewHolder>(R.layout.item_cost_info) {
    override fun convert(holder: BaseViewHolder, item: CostInfoItem) {
        holder.setText(com.car.txlive.R.id.tv_title, item.title)
                .setText(com.example.parallel_import_car.R.id.tv_content, item.content)
    }
}
