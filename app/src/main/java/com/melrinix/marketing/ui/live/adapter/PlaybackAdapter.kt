/*
 * Fills each playback row with the replay's title, its endLiveTime behind a creation-time label, a
 * fixed view-video label, and a cover loaded from advanceImageUrl.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class PlaybackAdapter : BaseQuickAdapter<LivePlayback, BaseViewHolder>(R.layout.item_live_playback) {
    override fun convert(holder: BaseViewHolder, item: LivePlayback) {
        holder.setText(R.id.tv_name,item.title)
        holder.setText(R.id.tv_time,"创建时间: "+item.endLiveTime)
        holder.setText(R.id.tv_play,"查看视频")
        // If the cover cannot be loaded, the row shows the small placeholder image.
        Glide.with(context).load(item.advanceImageUrl)
            .error(R.drawable.img_placeholder_small)
            .placeholder(R.drawable.img_placeholder_small)
            .into(holder.getView<ImageView>(R.id.iv_cover))
    }
}
