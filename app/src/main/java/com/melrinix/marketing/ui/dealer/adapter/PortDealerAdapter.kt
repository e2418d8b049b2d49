/*
 * Binds each port dealer to one row showing the city name and its dealer count followed by 家; for
 * example, "8" shows as "8家".
 */
package com.melrinix.marketing.ui.dealer.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class PortDealerAdapter: BaseQuickAdapter<PortDealer, BaseViewHolder>(
    R.layout.item_port_dealer
) {

    override fun convert(holder: BaseViewHolder, item: PortDealer) {
        holder.setText(R.id.tv_name, item.data_city_name)
        holder.setText(R.id.tv_num, item.data_dealer_count + "家")
    }
}
