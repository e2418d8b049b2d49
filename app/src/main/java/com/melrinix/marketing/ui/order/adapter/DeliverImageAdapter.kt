/*
 * Loads each image URL string into the row's ImageView with Glide. The large placeholder shows
 * while the image loads and stays if loading fails.
 */
package com.melrinix.marketing.ui.order.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class DeliverImageAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_deliver_image) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // Loading into a recycled holder's ImageView replaces that view's earlier Glide request,
        // so a reused row does not show the old image.
        Glide.with(context).load(item)
            .error(R.drawable.img_placeholder_large)
            .placeholder(R.drawable.img_placeholder_large)
            .into(holder.getView<ImageView>(R.id.iv_deliver))
    }
}
