/*
 * Lists published vehicles with their accumulated operating cost, fills each row from a
 * PublishBean, and opens CurrentCostActivity for the tapped vehicle.
 */
package com.melrinix.marketing.ui.create.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.CurrentCostActivity
import com.melrinix.marketing.ui.publish.PublishBean
import com.melrinix.marketing.utils.showCarPrice

class CostAdapter : BaseQuickAdapter<PublishBean, BaseViewHolder>(R.layout.item_cost) {
    init {
        // Only the tapped row's data_id is passed on; the item is looked up by position i when the
        // click happens.
        setOnItemClickListener { adapter, view, i ->
            CurrentCostActivity.start(context, getItem(i).data_id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: PublishBean) {
        holder.setText(R.id.tv_cost, "累计成本：${item.data_operating_cost_fee}元")
        Glide.with(context)
            .load(item.data_cover_image_url)
            .error(R.drawable.img_placeholder_square)
            .placeholder(R.drawable.img_placeholder_square)
            .into(holder.getView<ImageView>(R.id.iv_cover))

        // The name is brand, series and model separated by spaces; the colour is
        // exterior/interior, such as "white/black".
        holder.setText(R.id.tv_name, "${item.data_brand_name} ${item.data_series_name} ${item.data_model_name}")
        holder.setText(R.id.tv_spec, item.data_source_region)
        holder.setText(R.id.tv_color, "${item.data_external_color}/${item.data_interior_color}")
        // Price formatting, including the prefix and suffix, is left to the showCarPrice
        // extension.
        holder.getView<TextView>(R.id.tv_price)
            .showCarPrice(
                price = item.data_price,
                prefix = item.data_price_prefix,
                suffix = item.data_price_postfix
            )
    }
}
