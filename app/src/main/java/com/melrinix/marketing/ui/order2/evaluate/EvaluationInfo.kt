/*
 * Holds one evaluation record as strings, and only data_dealer_type may be null.
 */
package com.melrinix.marketing.ui.order2.evaluate

data class EvaluationInfo(
    val data_car: String,
    val data_content: String,
    val data_image_url: String,
    val data_logistics: String,
    val data_man: String,
    val data_dealer_type: String?
)
