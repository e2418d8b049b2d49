/*
 * Binds each LiveHistory row into item_live_history, showing its start time, room name and
 * formatted duration. Glide loads the cover image and shows a small placeholder while loading or
 * on error. The replay button is registered for child clicks and is hidden when data_is_live_back
 * is "0". Duration strings go through millis2FitTimeSpan, which splits milliseconds into hour,
 * minute and second parts.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class LiveHistoryAdapter : BaseQuickAdapter<LiveHistory, BaseViewHolder>(R.layout.item_live_history) {
    init {
        // Clicks on btn_video go to whatever child-click listener the host sets on this adapter.
        addChildClickViewIds( R.id.btn_video)
    }
    override fun convert(holder: BaseViewHolder, item: LiveHistory) {
        holder.setText(R.id.tv_time,item.data_start_time)
        holder.setText(R.id.tv_name,item.data_live_room_name)
        holder.setText(R.id.tv_duration,millis2FitTimeSpan(item.data_push_duration))
        Glide.with(this.context)
            .load(item.data_advance_image_url)
            .placeholder(R.drawable.img_placeholder_small)
            .error(R.drawable.img_placeholder_small)
            .into(holder.getView<ImageView>(R.id.iv_cover));
        holder.setGone(R.id.btn_video,item.data_is_live_back=="0")
    }
    private fun millis2FitTimeSpan(millisStr: String?): String? {
        if (millisStr.isNullOrEmpty()) return null
        // A non-numeric string makes toLong throw.
        var millis = millisStr!!.toLong()
        val units = arrayOf(
            "时",
            "分",
            "秒"
        )
        if (millis == 0L) return 0.toString() + units[2]
        val sb = StringBuilder()
        if (millis < 0) {
            sb.append("-")
            millis = -millis
        }
        val unitLen = intArrayOf(
            3600000,
            60000,
            1000,
        )
        // Example: 3725000 ms gives 1时, then 2分, then 5秒. A unit whose count is zero is skipped,
        // and any remainder under 1000 ms is dropped.
        for (i in unitLen.indices) {
            if (millis >= unitLen[i]) {
                val mode = millis / unitLen[i]
                millis -= mode * unitLen[i]
                sb.append(mode).append(units[i])
            }
        }
        return sb.toString()
    }
}
