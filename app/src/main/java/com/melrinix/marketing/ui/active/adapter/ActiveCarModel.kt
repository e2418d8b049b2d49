/*
 * Holds one car entry: its ids, its name parts, its cover image URL and its price strings.
 * ActiveCarAdapter reads the name parts, the cover URL and the price with its prefix and postfix.
 */
package com.melrinix.marketing.ui.active.adapter

data class ActiveCarModel(
    val data_activity_id: String,
    val data_car_id: String,
    val data_brand_name: String,
    val data_series_name: String,
    val data_model_name: String,
    val data_activity_price: String,
    val data_cover_image_url: String,
    val data_price: String,
    val data_price_postfix: String,
    val data_price_prefix: String
)
