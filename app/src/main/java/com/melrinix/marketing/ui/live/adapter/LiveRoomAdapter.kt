/*
 * Binds each LiveRoomBean to an item_live_room row. Each row gets a cover and an avatar loaded
 * through Glide, a title that may start with an icon, the dealer line, a badge, a shortened
 * advance time and a booking checkbox. Each bind sets visibility and checked state on both
 * branches, because row views are reused and would otherwise keep the previous item's state. Taps
 * on the checkbox reach the adapter's child click listener, which is set up in init.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.live.manage.LiveRoomBean
import com.melrinix.marketing.utils.renderDealerTitle
import com.mx.draberex.ext.px
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 直播列表适配器
 */
class LiveRoomAdapter : BaseQuickAdapter<LiveRoomBean, BaseViewHolder>(R.layout.item_live_room) {

    /**
     * Parses liveAdvanceTime in its full form, year included; the parsed value is then formatted
     * by df below.
     */
    private val ndf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    /**
     * Display form without the year: text in yyyy-MM-dd HH:mm form is shown as MM-dd HH:mm.
     */
    private val df = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)

    init {
        // Registers tv_notice so that taps on it are reported to any child click listener set on
        // this adapter.
        addChildClickViewIds(R.id.tv_notice)
    }

    override fun convert(holder: BaseViewHolder, item: LiveRoomBean) {
        Glide.with(context)
            .load(item.coverImageUrl)
            .error(R.drawable.img_placeholder_small)
            .placeholder(R.drawable.img_placeholder_small)
            .into(holder.getView<ImageView>(com.example.parallel_import_car.R.id.iv_cover))
        Glide.with(context)
            .load(item.userAvatar)
            .error(R.drawable.img_avatar_placeholder)
            .placeholder(R.drawable.img_avatar_placeholder)
            .into(holder.getView<ImageView>(com.example.parallel_import_car.R.id.iv_avatar))
        val sb = SpanUtils()
        // Only the exact string "1" puts the icon and a spacer before the title; any other value
        // shows the title alone.
        if (item.isKol == "1") {
            sb.appendImage(R.drawable.ic_live_kol, SpanUtils.ALIGN_CENTER).appendSpace(4f.px)
        }
        sb.append(item.itemTitle)
        holder.setText(com.car.txlive.R.id.tv_title, sb.create())
        holder.setText(com.car.txlive.R.id.tv_name, renderDealerTitle(item.dealerName,item.auth,item.isExhibitionHall))

        // The badge is shown only when itemType equals "LIVE" exactly; any other value, including
        // lowercase, hides it.
        holder.setGone(R.id.tv_badge, item.itemType != "LIVE")

        val tvTime = holder.getView<TextView>(com.tencent.liteav.demo.play.R.id.tv_time)
        val tvNotice = holder.getView<CheckBox>(R.id.tv_notice)
        // A null or empty time hides the label; otherwise the label is shown with the reformatted
        // time.
        if (item.liveAdvanceTime.isNullOrEmpty()) setViewGone(tvTime)
        else{
            setViewVisible(tvTime)
            // If the text doesn't match ndf's pattern, parse throws, and the raw string is shown
            // unchanged instead.
            try {
                tvTime.text = df.format(ndf.parse(item.liveAdvanceTime))
            }catch (e: Exception){
                tvTime.text = item.liveAdvanceTime
            }
        }
        // 0 shows an unchecked box labelled 预约 and 1 shows a checked box labelled 取消预约; any other
        // value hides the box. The checked state is always written from the item, so the box shows
        // the data, not the last tap.
        when(item.isAdvanceNotice){
            0->{
                setViewVisible(tvNotice)
                tvNotice.isChecked = false
                tvNotice.text = "预约"
            }
            1->{
                setViewVisible(tvNotice)
                tvNotice.isChecked = true
                tvNotice.text = "取消预约"
            }
            else-> setViewGone(tvNotice)
        }
    }
}
