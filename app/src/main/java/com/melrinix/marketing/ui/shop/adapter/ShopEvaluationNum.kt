package com.melrinix.marketing.ui.shop.adapter

/**
 * All counts are kept as strings exactly as received; parse them before doing any arithmetic.
 */
data class ShopEvaluationNum(
    val data_buyer_count: String,//買家數量
    val data_buyer_high_count: String,//買家高分
    val data_buyer_image_count: String,//買家評價圖片
    val data_buyer_low_count: String,//買家低分
    val data_seller_count: String,//賣家數量
    val data_seller_high_count: String,//賣家高分
    val data_seller_image_count: String,//賣家評價圖片
    val data_seller_low_count: String//賣家低分
)
