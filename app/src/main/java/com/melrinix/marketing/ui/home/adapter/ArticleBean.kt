package com.melrinix.marketing.ui.home.adapter

/**
 * Description: 文章数据
 */
data class ArticleBean(
    val data_id: String,
    val data_title: String,
    val data_created_time: String, //创建时间
    val data_cover_image_url: String, //封面图
    val data_article_type: String, //文章类型
    val data_view_count_description: String, //观看数量描述
    val data_share_image_url: String, //分享卡片链接
)
