/*
 * Renders a HomeBanner as one list item holding a Banner view: convert hands the Banner a shared
 * image loader and the entries. Auto-play runs only while the item is attached to the window,
 * starting on attach and stopping on detach.
 */
package com.melrinix.marketing.ui.home.adapter

import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.banner.HomeBannerImageLoader
import com.youth.banner.Banner

class HomeBannerViewBinder : QuickItemBinder<HomeBanner>() {

    private val imageLoader = HomeBannerImageLoader()

    override fun getLayoutId(): Int = R.layout.item_home_banner

    override fun convert(holder: BaseViewHolder, data: HomeBanner) {
        val banner = holder.getView<Banner>(R.id.home_banner)
        banner.setBannerStyle(1)
        banner.setImageLoader(imageLoader)
        banner.update(data.beans)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.getView<Banner>(R.id.home_banner).startAutoPlay()
    }

    /**
     * Stopping here keeps off-screen or recycled banners from cycling.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.getView<Banner>(R.id.home_banner).stopAutoPlay()
    }
}
