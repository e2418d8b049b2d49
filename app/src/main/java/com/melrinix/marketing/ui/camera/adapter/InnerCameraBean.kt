/*
 * Response shape that getData also rebuilds with a header-grouped dealer list.
 */
package com.melrinix.marketing.ui.camera.adapter

data class InnerCameraBean(
    val data_hls_output_url: String,
    val data_cover_image_url: String,
    val data_dealer_list: List<InnerCameraShop>
)
