/*
 * Shows one recharge option per row in the wallet layout: the coin text as given, and the rmb
 * value followed by a yuan suffix.
 */
package com.melrinix.marketing.ui.live.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class RechargeAdapter : BaseQuickAdapter<RechargeBean, BaseViewHolder>(R.layout.item_recharge_wallet){
    override fun convert(holder: BaseViewHolder, item: RechargeBean) {
        holder.setText(R.id.tv_coin,item.coins)
        holder.setText(R.id.tv_price,item.rmb+"元")
    }
}
