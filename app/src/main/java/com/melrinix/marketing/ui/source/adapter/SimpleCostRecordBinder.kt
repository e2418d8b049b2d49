/*
 * Binds a SimpleCostRecord into the item_cost_record layout that CostRecordBinder also uses, and
 * fills only the time and type.
 */
package com.melrinix.marketing.ui.source.adapter

import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class SimpleCostRecordBinder : QuickItemBinder<SimpleCostRecord>() {

    override fun convert(holder: BaseViewHolder, item: SimpleCostRecord) {
        holder.setText(R.id.tv_time, item.data_created_time)
        holder.setText(R.id.tv_title, item.data_type)
        // This record has no fee or route, so both of those views are hidden.
        holder.setGone(R.id.tv_pay, true)
        holder.setGone(R.id.tv_content, true)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_cost_record
    }

}
