/*
 * Binds the static news section header row; its layout needs no data, and tapping its "more"
 * button opens ArticleActivity.
 */
package com.melrinix.marketing.ui.home.adapter

import android.view.View
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.ui.home.ArticleActivity
import com.example.parallel_import_car.R
import org.jetbrains.anko.startActivity

// 新闻资讯标题
class HomeNewsTitleViewBinder : QuickItemBinder<HomeNewsTitle>() {

    init {
        // Registering the id is what routes taps on the button to onChildClick.
        addChildClickViewIds(R.id.btn_more)
    }

    override fun onChildClick(
        holder: BaseViewHolder,
        view: View,
        data: HomeNewsTitle,
        position: Int
    ) {
        when (view.id) {
            R.id.btn_more -> {
                context.startActivity<ArticleActivity>()
            }
        }
    }

    /**
     * Left empty because the header layout has no per-item fields to fill.
     */
    override fun convert(holder: BaseViewHolder, data: HomeNewsTitle) {
    }

    override fun getLayoutId(): Int = com.melrinix.marketing.R.layout.item_home_news
}
