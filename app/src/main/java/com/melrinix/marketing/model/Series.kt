/*
 * Describes one series entry; its app image URL and model count may be null.
 */
package com.melrinix.marketing.model

data class Series(
    val data_id: String,
    val data_name_cn: String,
    val data_image_url_app: String?,
    val data_model_count: String?
)
