/*
 * Binds each ShopCamera row of item_camera. Glide loads the cover image into iv_cover, showing the
 * same placeholder drawable while it loads and when it fails, and data_name_cn fills tv_title.
 */
package com.melrinix.marketing.ui.camera.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ShopCamera

class CameraAdapter : BaseQuickAdapter<ShopCamera, BaseViewHolder>(R.layout.item_camera) {
    override fun convert(holder: BaseViewHolder, item: ShopCamera) {
        Glide.with(context)
            .load(item.data_cover_image_url)
            .error(R.drawable.img_placeholder_large)
            .placeholder(R.drawable.img_placeholder_large)
            .into(holder.getView<ImageView>(com.example.parallel_import_car.R.id.iv_cover))

        holder
            .setText(R.id.tv_title, item.data_name_cn)
    }
}
