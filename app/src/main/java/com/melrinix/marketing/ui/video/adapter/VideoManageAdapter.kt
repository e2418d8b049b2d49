/*
 * Binds each LocalVideo to an item_local_video row, putting the title in tv_title and the image
 * Glide loads from the video URL in iv_cover.
 */
package com.melrinix.marketing.ui.video.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class VideoManageAdapter : BaseQuickAdapter<LocalVideo, BaseViewHolder>(R.layout.item_local_video) {

    override fun convert(holder: BaseViewHolder, item: LocalVideo) {
        holder.setText(R.id.tv_title, item.data_title)

        // The cover is whatever Glide decodes from data_video_url, because no separate cover URL
        // exists.
        Glide.with(context).load(item.data_video_url).into(holder.getView<ImageView>(R.id.iv_cover))
    }
}
