/*
 * Holds one dealer's id, name and flag values as strings; the last four fields may be null.
 */
package com.melrinix.marketing.ui.dealer.adapter

data class SimpleDealer(
    val data_dealer_id: String,
    val data_dealer_name: String,
    val data_is_active: String,
    val data_is_off_site_delivery: String,
    val data_is_exhibition_hall: String?,
    val data_auth: String?,
    val data_is_kol: String?,
    val data_is_camera: String?,
)
