/*
 * Binds live-room groups into a sectioned list. Header rows and item rows come from different
 * layouts, and the library decides which one each entry uses. Item rows show a remote icon when a
 * URL exists. One item is highlighted when it equals the group passed to setSelect. Header rows
 * pick a local icon by their Chinese name.
 */
package com.melrinix.marketing.ui.live.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.live.manage.LiveGroupType
import com.mx.draberex.ext.color

class LiveGroupAdapter :
    BaseSectionQuickAdapter<LiveGroupType, BaseViewHolder>(R.layout.item_live_group_type, R.layout.item_live_group) {

    /**
     * Stores the highlighted group only; rows change colour on their next bind, so callers must
     * refresh the adapter after setSelect.
     */
    private var selectGroup: LiveGroupType? = null

    fun setSelect(type: LiveGroupType?) {
        selectGroup = type
    }

    override fun convert(holder: BaseViewHolder, item: LiveGroupType) {
        holder.setText(R.id.tv_group, item.nameCn)
        val ic = holder.getView<ImageView>(R.id.iv_group_icon)
        val container = holder.getView<View>(R.id.layout_group)
        // The icon view is hidden when there is no URL, but the Glide load below still runs either
        // way.
        if (item.imageUrlApp.isNullOrEmpty()) {
            holder.setGone(R.id.iv_group_icon, true)
        } else {
            holder.setGone(R.id.iv_group_icon, false)
        }
        Glide.with(context).load(item.imageUrlApp).into(ic)

        // Compares with ==, so the highlight depends on LiveGroupType's equals.
        if (item == selectGroup) {
            container.setBackgroundColor(color("#f0f0f0"))
        } else {
            container.setBackgroundColor(color((R.color.white)))
        }
    }

    override fun convertHeader(helper: BaseViewHolder, item: LiveGroupType) {

        helper.setText(R.id.tv_group, item.nameCn)
        val ic = helper.getView<ImageView>(R.id.iv_group_icon)

        // Only the two known header names get their own icons; any other name gets the generic
        // all-groups icon.
        val res = when (item.nameCn) {
            "全国直播" -> R.drawable.ic_live_group_city
            "本地直播" -> R.drawable.ic_live_group_local
            else -> R.drawable.ic_live_group_all
        }

        ic.setImageResource(res)

    }

}
