/*
 * Inflates the static goods-source section title row; convert stays empty because the layout shows
 * no item data.
 */
package com.melrinix.marketing.ui.home.adapter

import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

// 货源标题
class HomeSourceTitleViewBinder : QuickItemBinder<HomeSourceTitle>() {
    override fun convert(holder: BaseViewHolder, data: HomeSourceTitle) {
    }

    override fun getLayoutId(): Int = R.layout.item_home_source_title
}
