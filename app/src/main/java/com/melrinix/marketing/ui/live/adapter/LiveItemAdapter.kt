/*
 * Binds LiveItem records to item_live_manage rows, showing the room name, the scheduled time and a
 * cover loaded by Glide, with a placeholder shown while loading or on error.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/**
 * 直播
 */
class LiveItemAdapter : BaseQuickAdapter<LiveItem, BaseViewHolder>(R.layout.item_live_manage) {

    init {
        // Taps on the start and edit buttons reach the adapter's child click listener.
        addChildClickViewIds(R.id.btn_start, R.id.btn_edit)
    }

    override fun convert(holder: BaseViewHolder, item: LiveItem) {
        holder.setText(R.id.tv_name, item.data_room_name)
        holder.setText(R.id.tv_time, "直播时间:\n" + item.data_live_advance_time)
        Glide.with(context).load(item.data_advance_image_url)
            .error(R.drawable.img_placeholder_small)
            .placeholder(R.drawable.img_placeholder_small)
            .into(holder.getView<ImageView>(R.id.iv_cover))
    }
}
