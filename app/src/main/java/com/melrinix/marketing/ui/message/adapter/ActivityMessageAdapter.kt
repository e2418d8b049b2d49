/*
 * Binds each activity message to its row and loads the cover with Glide, using the small
 * placeholder both while loading and on error.
 */
package com.melrinix.marketing.ui.message.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/**
 * Rows of activity messages: time, title, content and a cover image (gone when there is none).
 */
class ActivityMessageAdapter : BaseQuickAdapter<ActivityMessage, BaseViewHolder>(R.layout.item_activity_message) {
    override fun convert(holder: BaseViewHolder, item: ActivityMessage) {
        holder.setText(R.id.tv_time, item.data_created_time)
        holder.setText(R.id.tv_title, item.data_title)
        holder.setText(R.id.tv_content, item.data_content)
        // The cover view is hidden when the URL is null or empty. The Glide load below still runs
        // in that case.
        holder.setGone(R.id.iv_cover, item.data_cover_image_url.isNullOrEmpty())
        // Glide uses the adapter's context, so the request follows that context's lifecycle.
        Glide.with(context)
            .load(item.data_cover_image_url)
            .error(R.drawable.img_placeholder_small)
            .placeholder(R.drawable.img_placeholder_small)
            .into(holder.getView<ImageView>(R.id.iv_cover))
    }
}
