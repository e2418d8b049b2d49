/*
 * Binds LiveHistoryVideo records to item_live_history_video rows. convert shows the start time,
 * the room name, a duration text built by millis2FitTimeSpan and a cover loaded by Glide. The
 * video and delete buttons are registered as child click views, so their taps reach the child
 * click listener set on the adapter.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/**
 * 直播历史视频
 */
class LiveHistoryVideoAdapter :
    BaseQuickAdapter<LiveHistoryVideo, BaseViewHolder>(R.layout.item_live_history_video) {

    init {
        addChildClickViewIds(R.id.btn_video,R.id.btn_delete)
    }

    override fun convert(holder: BaseViewHolder, item: LiveHistoryVideo) {
        holder.setText(R.id.tv_time, item.data_start_live_time)
        holder.setText(R.id.tv_name, item.data_live_room_name)

        holder.setText(R.id.tv_duration,millis2FitTimeSpan(item.data_live_online_time))

        Glide.with(context).load(item.data_advance_image_url)
            .placeholder(R.drawable.img_placeholder_small)
            .error(R.drawable.img_placeholder_small)
            .into(holder.getView<ImageView>(R.id.iv_cover))
        // btn_video is shown on every row.
        holder.setGone(R.id.btn_video,false)
    }

    /**
     * 秒数转为“x时x分x秒”
     */
    private fun millis2FitTimeSpan(millisStr: String?): String? {
        if (millisStr == null || millisStr.isEmpty()) return null
        // The string holds seconds and is scaled to milliseconds; a non-numeric string throws
        // NumberFormatException. Example: "3725" gives 3725000 ms, then 1时, 2分 and 5秒, so the
        // result is "1时2分5秒". A zero unit is skipped, so "3605" gives "1时5秒".
        var millis = millisStr.toLong() * 1000
        val UNITS =
            arrayOf("时", "分", "秒")

        if (millis == 0L) return "0" + UNITS[UNITS.size - 1]

        val sb = StringBuilder()

        if (millis < 0){
            sb.append("-")
            millis = -millis
        }
        val unitLen = intArrayOf(3600000, 60000, 1000)
        for (i in 0 until 3){
            if (millis >= unitLen[i]){
                val mod = millis / unitLen[i]
                millis -= unitLen[i] * mod
                sb.append(mod).append(UNITS[i])
            }
        }
        return sb.toString()
    }
}
