/*
 * Holds a share image URL, title and content text, all non-null strings.
 */
package com.melrinix.marketing.model

data class ShareSetting(
    val data_share_image_url: String,
    val data_share_title: String,
    val data_share_content: String
)
