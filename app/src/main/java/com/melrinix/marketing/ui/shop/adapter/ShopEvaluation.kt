/*
 * One shop evaluation as a row shows it; only content and image URL may be null.
 */
package com.melrinix.marketing.ui.shop.adapter

data class ShopEvaluation(
    val data_created_time: String,
    val data_dealer_name: String,
    val data_id: String,
    val data_man: String,
    val data_model_name: String,
    val data_payment_id: String,
    val data_content: String?,
    val data_image_url: String?
)
