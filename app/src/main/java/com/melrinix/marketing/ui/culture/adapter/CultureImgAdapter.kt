/*
 * Nested adapter that loads each image URL string into iv_image with Glide. The large placeholder
 * shows while the image loads and also when the load fails.
 */
package com.melrinix.marketing.ui.culture.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class CultureImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_culture_image) {
    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context)
            .load(item)
            .error(R.drawable.img_placeholder_large)
            .placeholder(R.drawable.img_placeholder_large)
            .into(holder.getView<ImageView>(R.id.iv_image))
    }
}
