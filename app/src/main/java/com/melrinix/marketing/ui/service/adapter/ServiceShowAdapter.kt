/*
 * Binds each ServiceShow to an item_service_show row, loading data_img_url into iv_bg with Glide
 * and writing data_name into tv_name.
 */
package com.melrinix.marketing.ui.service.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class ServiceShowAdapter: BaseQuickAdapter<ServiceShow, BaseViewHolder>(R.layout.item_service_show) {
    override fun convert(holder: BaseViewHolder, item: ServiceShow) {
        // The same placeholder is shown while loading and when loading fails, so an empty or
        // broken address still leaves a filled tile.
        Glide.with(context).load(item.data_img_url)
            .placeholder(R.drawable.img_placeholder_large)
            .error(R.drawable.img_placeholder_large)
            .into(holder.getView<ImageView>(R.id.iv_bg))
        holder.setText(R.id.tv_name, item.data_name)
    }
}
