/*
 * Holds two price strings and a phone string for an insurance result.
 */
package com.melrinix.marketing.ui.insurance

data class InsuranceResult(
    val data_three_big_pieces_price: String,
    val data_whole_car_price: String,
    val data_phone: String
)
