/*
 * One province row: its name, its first letter, and its city and dealer counts as strings.
 */
package com.melrinix.marketing.ui.dealer.adapter

data class DealerProvince(
    val data_city_count: String,
    val data_dealer_count: String,
    val data_first_letter: String,
    val data_province_name: String
)
