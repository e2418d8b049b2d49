package com.melrinix.marketing.ui.home.adapter

/**
 * Description: 文章类型和文章列表
 */
data class ArticleTypeListBean(
    val data_article_type_list: List<String>, //文章类别数组
    val data_article_list: List<ArticleBean> //文章数组
)
