/*
 * One order notification, with every field held as a string: price with its prefix and postfix,
 * car name parts, amount, time, content and cover URL.
 */
package com.melrinix.marketing.ui.message.adapter

data class OrderMessage(
    val data_id: String,
    val data_price: String,
    val data_brand_name: String,
    val data_series_name: String,
    val data_model_name: String,
    val data_car_amount: String,
    val data_out_trade_no: String,
    val data_created_time: String,
    val data_content: String,
    val data_cover_image_url: String,
    val data_price_postfix: String,
    val data_price_prefix: String
)
