/*
 * Shows short videos in the playback row layout: title, creation time, a fixed view-video label,
 * and a cover image.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class ShortVideoAdapter :
    BaseQuickAdapter<ShortVideo, BaseViewHolder>(R.layout.item_live_playback) {
    override fun convert(holder: BaseViewHolder, item: ShortVideo) {
        holder.setText(R.id.tv_name, item.title)
        holder.setText(R.id.tv_time, "创建时间: " + item.createdTime)
        holder.setText(R.id.tv_play, "查看视频")
        // The video URL itself is passed to Glide as the cover source; if it cannot be loaded, the
        // small placeholder is shown.
        Glide.with(context).load(item.videoUrl)
            .error(R.drawable.img_placeholder_small)
            .placeholder(R.drawable.img_placeholder_small)
            .into(holder.getView<ImageView>(R.id.iv_cover))
    }
}
