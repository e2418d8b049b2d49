/*
 * Holds one dealer's activity entry: image URL, dealer name, shop type, province, city, address
 * and its list of cars.
 */
package com.melrinix.marketing.ui.active.adapter

data class CompanyActiveModel(
    val data_id: String,
    val data_activity_company_image_url: String,
    val data_dealer_name: String,
    val data_shop_type: String,
    val data_province: String,
    val data_city: String,
    val data_dealer_address: String,
    val data_car_list: List<ActiveCarModel>
)
