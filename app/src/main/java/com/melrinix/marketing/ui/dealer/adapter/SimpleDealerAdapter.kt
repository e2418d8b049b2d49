/*
 * Binds SimpleDealer items into item_simple_dealer rows: an off-site delivery badge plus a title
 * from renderDealerTitle.
 */
package com.melrinix.marketing.ui.dealer.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.utils.renderDealerTitle

class SimpleDealerAdapter : BaseQuickAdapter<SimpleDealer, BaseViewHolder>(R.layout.item_simple_dealer) {
    override fun convert(holder: BaseViewHolder, item: SimpleDealer) {
        // The badge is hidden only for the exact string "0"; any other value, including an empty
        // string, keeps it visible.
        holder.setGone(R.id.tv_badge, item.data_is_off_site_delivery == "0")
        holder.getView<TextView>(com.car.txlive.R.id.tv_name).text =
            renderDealerTitle(
                item.data_dealer_name,
                item.data_auth,
                item.data_is_exhibition_hall,
                item.data_is_camera
            )
    }
}
