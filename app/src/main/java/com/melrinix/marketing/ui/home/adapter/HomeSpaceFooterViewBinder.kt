/*
 * Adds an empty footer row whose layout leaves space at the bottom of the home list; nothing is
 * bound.
 */
package com.melrinix.marketing.ui.home.adapter

import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

// 补充列表在底部留下空间
class HomeSpaceFooterViewBinder : QuickItemBinder<HomeSpaceFooter>() {
    override fun convert(holder: BaseViewHolder, data: HomeSpaceFooter) {
    }

    override fun getLayoutId(): Int = R.layout.item_home_space_footer
}
