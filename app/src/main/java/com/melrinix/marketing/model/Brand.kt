package com.melrinix.marketing.model

/**
 * 品牌厂商
 */
data class Brand(
    val data_id: String,
    val data_name_cn: String,
    val data_image_url_app: String,
    val data_first_letter: String
)
