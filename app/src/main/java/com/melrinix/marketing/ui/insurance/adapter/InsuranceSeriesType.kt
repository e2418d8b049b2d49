/*
 * Groups InsuranceSeries entries under one data_series_type string, keeping their list order.
 */
package com.melrinix.marketing.ui.insurance.adapter

data class InsuranceSeriesType(
    val data_series_type: String,
    val data_series_list: List<InsuranceSeries>
)
