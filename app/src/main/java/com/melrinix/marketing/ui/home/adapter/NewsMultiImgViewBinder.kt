/*
 * Binds a news row with three thumbnails, a title, the article type, an optional view count and a
 * date; tapping the row opens the article's web page. Each image loads through Glide with a square
 * placeholder that also stands in when loading fails. The text handling matches
 * NewsSingleImgViewBinder; only the image count and layout differ.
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

// 多图新闻一行
class NewsMultiImgViewBinder : QuickItemBinder<HomeNewsMultiImg>() {

    override fun convert(holder: BaseViewHolder, data: HomeNewsMultiImg) {
        val ivImg0 = holder.getView<ImageView>(R.id.iv_img0)
        val ivImg1 = holder.getView<ImageView>(R.id.iv_img1)
        val ivImg2 = holder.getView<ImageView>(R.id.iv_img2)

        Glide.with(context)
            .load(data.image0)
            .error(R.drawable.img_placeholder_square)
            .placeholder(R.drawable.img_placeholder_square)
            .into(ivImg0)

        Glide.with(context)
            .load(data.image1)
            .error(R.drawable.img_placeholder_square)
            .placeholder(R.drawable.img_placeholder_square)
            .into(ivImg1)

        Glide.with(context)
            .load(data.image2)
            .error(R.drawable.img_placeholder_square)
            .placeholder(R.drawable.img_placeholder_square)
            .into(ivImg2)

        holder.setText(com.car.txlive.R.id.tv_title, data.data_title)
        holder.setText(R.id.tv_author, data.data_article_type)
        // Setting "" explicitly keeps a recycled holder from showing the previous row's count; a
        // value such as "350" becomes " / 350浏览", while an empty value leaves the field blank.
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
        data: HomeNewsMultiImg,
        position: Int
    ) {
        // The page address is built from data_id by getWebNewsDetail, and the share image, title
        // and id are passed along to the article screen.
        ArticleWebActivity.start(
            context,
            getWebNewsDetail(data.data_id),
            data.data_share_image_url,
            data.data_title,
            data.data_id
        )
    }

    override fun getLayoutId(): Int = R.layout.item_news_multi_img
}
