/*
 * Binds warehouse results into rows, putting the warehouse name in tv_name and the address in
 * tv_address, with no click views registered.
 */
package com.melrinix.marketing.ui.logistics.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class LogisticsResultAdapter :
    BaseQuickAdapter<LogisticsResult, BaseViewHolder>(R.layout.item_logistics_result) {

    override fun convert(holder: BaseViewHolder, item: LogisticsResult) {
        holder.setText(R.id.tv_name,item.data_warehouse_name)
        holder.setText(R.id.tv_address,item.data_address)
    }

}
