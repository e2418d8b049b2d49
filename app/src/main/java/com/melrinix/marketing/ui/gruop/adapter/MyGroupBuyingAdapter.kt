/*
 * Binds group-buying listings into item_my_group_buying rows with title, description, status label
 * and price. When a companion is present, it supplies the status text, status color and prepared
 * price. Otherwise the status is blanked and the price is formatted from the raw fields. Tapping a
 * row opens the car detail screen, and the listing's status chooses the second argument.
 */
package com.melrinix.marketing.ui.gruop.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.gruop.GroupBuyingCarDetailActivity
import com.melrinix.marketing.utils.showCarPrice

class MyGroupBuyingAdapter : BaseQuickAdapter<GroupBuying, BaseViewHolder>(R.layout.item_my_group_buying) {

    init {
        setOnItemClickListener { _, _, position ->
            val item = getItem(position)
            // Only the exact string "ACTIVE" passes 1. Every other value, including a different
            // letter case, passes 0.
            if (item.data_status == "ACTIVE") {
                GroupBuyingCarDetailActivity.start(context, item.data_id, 1)
            } else {
                GroupBuyingCarDetailActivity.start(context, item.data_id, 0)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: GroupBuying) {
        holder.setText(R.id.tv_car_title, "${item.data_brand_name} ${item.data_series_name} ${item.data_model_name}")
        holder.setText(R.id.tv_car_desc, "${item.data_source_region} ${item.data_external_color}/${item.data_interior_color}")
        val tvPrice = holder.getView<TextView>(com.car.txlive.R.id.tv_price)
        val companion = item.companion
        if (companion != null) {
            holder.setText(com.example.parallel_import_car.R.id.tv_status, companion.authStatusStr)
            holder.setTextColor(com.example.parallel_import_car.R.id.tv_status, companion.authStatusColor)
            tvPrice.text = companion.showPrice
        } else {
            // Clearing the text keeps a recycled row from showing another item's status.
            holder.setText(com.example.parallel_import_car.R.id.tv_status, "")
            tvPrice.showCarPrice(item.data_price, item.data_price_prefix, item.data_price_postfix)
        }
    }
}
