/*
 * A cost record for a car source, with its time, type, freight and route, every field kept as a
 * string.
 */
package com.melrinix.marketing.ui.source.adapter

data class CostRecord(
    val data_created_time: String,
    val data_type: String,
    val data_dealer_id: String,
    val data_car_source_id: String,
    val data_origin: String,
    val data_id: String,
    val data_freight: String,
    val data_destination: String,
    val data_car_operating_cost_id: String
)
