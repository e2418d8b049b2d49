/*
 * Holds one banner entry: an id, a type, an image URL and a value.
 */
package com.melrinix.marketing.ui.source.adapter

data class SourceBrandBanner(
    val data_id: String,
    val data_item_type: String,
    val data_image_url: String,
    val data_item_value: String
)
