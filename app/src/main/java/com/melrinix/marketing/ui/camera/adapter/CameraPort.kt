/*
 * Port data bound by CameraPortAdapter, whose buttons appear only for the flag value "1" or a
 * non-empty data_dealer_id.
 */
package com.melrinix.marketing.ui.camera.adapter

data class CameraPort(
    val data_city: String,
    val data_cover_image_url: String,
    val data_dealer_address: String,

    //1展示，为0则隐藏
    val data_is_full: String,
    val data_is_in: String,
    val data_is_out: String,

    val data_port_id: String,
    val data_port_name: String,
    val data_province: String,
    val data_dealer_id: String?
)
