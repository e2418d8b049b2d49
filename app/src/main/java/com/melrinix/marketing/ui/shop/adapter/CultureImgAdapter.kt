/*
 * Shows one image per URL string, loading it with Glide into the row's image view.
 */
package com.melrinix.marketing.ui.shop.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class CultureImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_culture_image) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // The same large placeholder covers both the loading state and a failed load.
        Glide.with(context)
            .load(item)
            .error(R.drawable.img_placeholder_large)
            .placeholder(R.drawable.img_placeholder_large)
            .into(holder.getView<ImageView>(com.example.parallel_import_car.R.id.iv_image))
    }
}
