/*
 * Groups a list of Series entries under one series-type string.
 */
package com.melrinix.marketing.model

data class SeriesType(
    val data_series_type: String,
    val data_series_list: List<Series>
)
