/*
 * Shows each ShopCamera as its cover image, loaded with Glide from data_cover_image_url.
 */
package com.melrinix.marketing.ui.shop.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ShopCamera

class ShopCameraAdapter : BaseQuickAdapter<ShopCamera, BaseViewHolder>(R.layout.item_shop_camera) {
    override fun convert(holder: BaseViewHolder, item: ShopCamera) {
        // The video placeholder stands in both while the image loads and when the load fails.
        Glide.with(context)
            .load(item.data_cover_image_url)
            .error(R.drawable.img_placeholder_video)
            .placeholder(R.drawable.img_placeholder_video)
            .into(holder.getView<ImageView>(com.example.parallel_import_car.R.id.iv_cover))
    }
}
