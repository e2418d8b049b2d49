/*
 * Shows applicants as rows with a name and an avatar loaded by Glide. It also routes taps on each
 * row's link button to the adapter's child-click listener.
 */
package com.melrinix.marketing.ui.live.adapter

import com.bumptech.glide.Glide
import com.car.txlive.roomutil.commondef.AnchorInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class ApplyLinkAdapter : BaseQuickAdapter<AnchorInfo, BaseViewHolder>(R.layout.item_apply_link) {

    init {
        // Registering btn_link here lets listeners set with setOnItemChildClickListener receive
        // that button's taps.
        addChildClickViewIds(R.id.btn_link)
    }

    override fun convert(holder: BaseViewHolder, item: AnchorInfo) {
        holder.setText(com.car.txlive.R.id.tv_name, item.userName)
        Glide.with(context).load(item.userAvatar)
            .error(R.drawable.img_avatar_placeholder)
            .placeholder(R.drawable.img_avatar_placeholder)
            .into(holder.getView(R.id.iv_avatar))
    }
}
