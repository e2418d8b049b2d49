/*
 * Pairs a list of SimpleCar entries with seven string lists for car type, colours, region, year,
 * sales status and emission standard.
 */
package com.melrinix.marketing.model

/**
 * No list here is nullable, so an absent list must be passed as an empty one.
 */
data class SourceListModel(
    val data_car_list: List<SimpleCar>,
    val data_special_car_type_list: List<String>,
    val data_external_color_list: List<String>,
    val data_interior_color_list: List<String>,
    val data_source_region_list: List<String>,
    val data_vehicle_year_list: List<String>,
    val data_sales_status_list: List<String>,
    val data_emission_standard_list: List<String>
)
