/*
 * Immutable record for one banner: its id, item type, image address, and the target value opened
 * when tapped.
 */
package com.melrinix.marketing.ui.banner

data class BannerBean(
    val data_id: String,
    val data_item_type: String,
    val data_image_url: String,
    val data_item_value: String
)
