/*
 * Binds a marquee row of the home list with item_home_marquee. Each bind writes HomeMarquee's
 * data_rolling_content into the tv_marquee MarqueeText. The binder keeps no state of its own, so a
 * recycled holder shows whatever the latest bind wrote.
 */
package com.melrinix.marketing.ui.home.adapter

import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.widget.MarqueeText

class HomeMarqueeViewBinder: QuickItemBinder<HomeMarquee>() {

    override fun getLayoutId(): Int = R.layout.item_home_marquee

    override fun convert(holder: BaseViewHolder, data: HomeMarquee) {
        holder.getView<MarqueeText>(R.id.tv_marquee).text = data.data_rolling_content
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val marquee: MarqueeText = holder.getView(R.id.tv_marquee)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val marquee: MarqueeText = holder.getView(R.id.tv_marquee)
    }
}
