/*
 * Loads each avatar URL string in the list into the row's image view with Glide.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class MemberAvatarAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_live_member_avatar) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // The same placeholder drawable shows while the image loads and replaces it if the load
        // fails.
        Glide.with(context).load(item)
            .error(R.drawable.img_avatar_placeholder)
            .placeholder(R.drawable.img_avatar_placeholder)
            .into(holder.getView<ImageView>(R.id.iv_member_avatar))
    }
}
