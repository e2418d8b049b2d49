/*
 * Binds followed live rooms into list rows. Each row gets a cover, an avatar, a title, a dealer
 * name and a live badge. The badge shows only for items typed LIVE. An optional scheduled time is
 * shortened from a full timestamp by parsing with one formatter and printing with another. Every
 * row's notice checkbox shows the unfollow label, and taps on it reach the adapter's child-click
 * listener.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.CheckBox
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.live.manage.LiveRoomBean
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import java.text.SimpleDateFormat
import java.util.Locale

class FollowLiveRoomAdapter :
    BaseQuickAdapter<LiveRoomBean, BaseViewHolder>(R.layout.item_live_room) {


    /**
     * Parses the incoming time string; input must match this pattern exactly or parse throws.
     */
    private val ndf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    /**
     * Output pattern drops the year, so "yyyy-MM-dd HH:mm" input prints as "MM-dd HH:mm".
     */
    private val df = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)

    init {
        // Makes taps on the notice checkbox reach the adapter's child-click listener.
        addChildClickViewIds(R.id.tv_notice)
    }

    override fun convert(holder: BaseViewHolder, item: LiveRoomBean) {
        Glide.with(context).load(item.coverImageUrl)
            .error(R.drawable.img_placeholder_small)
            .placeholder(R.drawable.img_placeholder_small)
            .into(holder.getView(R.id.iv_cover))
        Glide.with(context).load(item.userAvatar)
            .error(R.drawable.img_avatar_placeholder)
            .placeholder(R.drawable.img_avatar_placeholder)
            .into(holder.getView(R.id.iv_avatar))
        // 标题
        holder.setText(R.id.tv_title, item.itemTitle)
        // 车行名称
        holder.setText(R.id.tv_name, item.dealerName)
        // 直播标志显示
        holder.setGone(R.id.tv_badge, item.itemType != "LIVE")

        val tvTime = holder.getView<TextView>(R.id.tv_time)
        val tvNotice = holder.getView<CheckBox>(R.id.tv_notice)

        // A null or empty advance time hides the time view; otherwise it is shown and formatted.
        val liveAdvanceTime = item.liveAdvanceTime
        when {
            liveAdvanceTime.isNullOrEmpty() -> {
                // 为空隐藏
                tvTime.setViewGone()
            }
            else -> {
                tvTime.setViewVisible()
                try {
                    // Reformats through a Date; a string not matching the yyyy-MM-dd HH:mm pattern
                    // makes parse throw.
                    tvTime.text = df.format(ndf.parse(item.liveAdvanceTime))
                } catch (e: Exception) {
                    // On a parse failure, the raw string is shown unchanged.
                    tvTime.text = item.liveAdvanceTime
                }
            }
        }

        // Visibility and label are set on every bind, so recycled rows always show the unfollow
        // text.
        tvNotice.setViewVisible()
        tvNotice.text = "取消关注"

    }
}
