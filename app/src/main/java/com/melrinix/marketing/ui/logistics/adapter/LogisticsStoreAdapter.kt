/*
 * Binds warehouse types into rows, showing each item's type text in tv_type, with no selection or
 * click handling of its own.
 */
package com.melrinix.marketing.ui.logistics.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class LogisticsStoreAdapter :
    BaseQuickAdapter<LogisticsStore, BaseViewHolder>(R.layout.item_logistics_store) {

    override fun convert(holder: BaseViewHolder, item: LogisticsStore) {
        holder.setText(R.id.tv_type, item.data_warehouse_type)
    }


}
