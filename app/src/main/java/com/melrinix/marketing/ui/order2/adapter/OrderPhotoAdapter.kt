/*
 * Shows each image URL from the list in a photo row, and on a tap opens ImagePagerActivity with
 * the whole list and the tapped position, so the pager starts at that photo.
 */
package com.melrinix.marketing.ui.order2.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.fenvevan.mxui.image.ImagePagerActivity

class OrderPhotoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_order_photo_show) {

    init {
        setOnItemClickListener { adapter, view, position ->
            ImagePagerActivity.startActivity(context, ArrayList(data), position)
        }
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val mIvPhoto = holder.getView<ImageView>(R.id.iv_photo)
        Glide.with(context).load(item).into(mIvPhoto)
    }
}
