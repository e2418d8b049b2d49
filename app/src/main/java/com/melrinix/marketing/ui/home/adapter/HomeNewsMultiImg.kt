/*
 * Holds one news article with up to three optional images, plus its title, time, type, view-count
 * text and share image.
 */
package com.melrinix.marketing.ui.home.adapter

data class HomeNewsMultiImg(
    val data_id: String,
    val data_title: String,
    val data_created_time: String,
    val data_article_type: String,
    val data_view_count_description: String,
    val image0: String?,
    val image1: String?,
    val image2: String?,
    val data_share_image_url: String
)
