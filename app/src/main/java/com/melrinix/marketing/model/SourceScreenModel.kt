/*
 * Carries the same seven string lists as SourceListModel, but without a car list.
 */
package com.melrinix.marketing.model

/**
 * Every list is nullable, so callers must handle null separately from an empty list.
 */
data class SourceScreenModel(
    val data_special_car_type_list: List<String>?,
    val data_external_color_list: List<String>?,
    val data_interior_color_list: List<String>?,
    val data_source_region_list: List<String>?,
    val data_vehicle_year_list: List<String>?,
    val data_sales_status_list: List<String>?,
    val data_emission_standard_list: List<String>?
)
