/*
 * Binds a news row with one thumbnail, a title, the article type, an optional view count and a
 * date, and opens the article's web page when the row is tapped. The image loads through Glide
 * with a square placeholder shown while loading and on failure.
 */
package com.melrinix.marketing.ui.home.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.net.getWebNewsDetail
import com.melrinix.marketing.ui.web.ArticleWebActivity

// 单图新闻一行
class NewsSingleImgViewBinder : QuickItemBinder<HomeNewsSingleImg>() {

    override fun convert(holder: BaseViewHolder, data: HomeNewsSingleImg) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)

        Glide.with(context)
            .load(data.image)
            .error(R.drawable.img_placeholder_square)
            .placeholder(R.drawable.img_placeholder_square)
            .into(ivImg)

        holder.setText(com.car.txlive.R.id.tv_title, data.data_title)
        holder.setText(R.id.tv_author, data.data_article_type)
        // Setting "" clears text a recycled holder kept from an earlier row; a value such as "350"
        // shows as " / 350浏览".
        if (data.data_view_count_description.isEmpty()) {
            holder.setText(R.id.tv_read, "")
        } else {
            holder.setText(R.id.tv_read, " / " + data.data_view_count_description + "浏览")
        }

        holder.setText(com.example.parallel_import_car.R.id.tv_date, data.data_created_time)
    }

    override fun onClick(
        holder: BaseViewHolder,
        view: View,
        data: HomeNewsSingleImg,
        position: Int
    ) {
        // The page address comes from getWebNewsDetail(data_id), and the share image, title and id
        // are passed with it.
        ArticleWebActivity.start(
            context,
            getWebNewsDetail(data.data_id),
            data.data_share_image_url,
            data.data_title,
            data.data_id
        )
    }

    override fun getLayoutId(): Int = R.layout.item_news_single_img
}
