/*
 * Holds one shop's detail as immutable values: text fields plus lists of SimpleCar, BannerBean and
 * ShopCamera entries.
 */
package com.melrinix.marketing.model

import com.melrinix.marketing.ui.banner.BannerBean

/**
 * Only data_is_exhibition_hall, data_auth and data_is_kol may be null; every other field,
 * including the three lists, must be supplied non-null.
 */
data class ShopDetail(
    val data_id: String,
    val data_activity_company_image_url: String,
    val data_dealer_name: String,
    val data_is_exhibition_hall: String?,
    val data_auth: String?,
    val data_is_kol: String?,
    val data_shop_type: String,
    val data_province: String,
    val data_city: String,
    val data_dealer_address: String,
    val data_propagate_image_url: String,
    val data_introduction: String,
    val data_high_percent: String,
    val data_car_list: List<SimpleCar>,
    val data_banner_list: List<BannerBean>,
    val data_camera_list: List<ShopCamera>
)
