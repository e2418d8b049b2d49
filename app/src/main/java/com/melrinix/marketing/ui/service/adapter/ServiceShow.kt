/*
 * One service entry: image address, action type, action value and display name.
 */
package com.melrinix.marketing.ui.service.adapter

data class ServiceShow(
    val data_img_url: String,
    val data_item_type: String,
    val data_item_value: String,
    val data_name: String
)
