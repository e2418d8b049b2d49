/*
 * Holds one series filter option: its display name, value and count.
 */
package com.melrinix.marketing.ui.source.model

data class ScreenSeries(
    val data_count: String,
    val data_series_name: String,
    val data_series_value: String
)
