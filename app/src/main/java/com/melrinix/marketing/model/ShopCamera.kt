/*
 * Holds a camera's id, name, cover image URL and HLS output URL, all required strings.
 */
package com.melrinix.marketing.model

data class ShopCamera (
    val data_id:String,
    val data_name_cn:String,
    val data_cover_image_url:String,
    val data_hls_output_url:String
)
