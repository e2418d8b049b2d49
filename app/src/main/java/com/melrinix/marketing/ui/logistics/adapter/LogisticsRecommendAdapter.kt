/*
 * Shows recommended contacts, one row each with company, contact name and phone. The phone view is
 * registered for child clicks in init, so a child-click listener set on the adapter receives taps
 * on it.
 */
package com.melrinix.marketing.ui.logistics.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class LogisticsRecommendAdapter :
    BaseQuickAdapter<LogisticsRecommend, BaseViewHolder>(R.layout.item_logistics_recommend) {

    init {
        addChildClickViewIds(R.id.tv_phone)
    }

    override fun convert(holder: BaseViewHolder, item: LogisticsRecommend) {
        holder.setText(R.id.tv_name,item.data_company_name)
        holder.setText(R.id.tv_user_name,item.data_contact_name)
        holder.setText(R.id.tv_phone,item.data_contact_phone)
    }

}
