/*
 * Binds each ActiveCarModel into a row with a full car name, a formatted price and a cover image
 * loaded by Glide with a square placeholder.
 */
package com.melrinix.marketing.ui.active.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.utils.showCarPrice

class ActiveCarAdapter : BaseQuickAdapter<ActiveCarModel, BaseViewHolder>(R.layout.item_brand_active) {
    override fun convert(holder: BaseViewHolder, item: ActiveCarModel) {
        // The name joins brand, series and model with single spaces, so "A", "B", "C" becomes "A B
        // C". An empty part leaves a doubled space.
        val name = item.data_brand_name + " " + item.data_series_name + " " + item.data_model_name
        holder.setText(R.id.tv_name, name)
        // The price text is built by showCarPrice from the raw price, its prefix and its postfix.
        holder.getView<TextView>(R.id.tv_price).showCarPrice(
            item.data_price, item.data_price_prefix,
            item.data_price_postfix
        )
        Glide.with(context).load(item.data_cover_image_url).error(R.drawable.img_placeholder_square)
            .placeholder(R.drawable.img_placeholder_square).into(holder.getView<ImageView>(R.id.iv_cover))
    }

}
