/*
 * Groups four non-null strings: id, image URL, item type and item value.
 */
package com.melrinix.marketing.model

data class StartAd(
    val data_id: String,
    val data_image_url: String,
    val data_item_type: String,
    val data_item_value: String
)
