/*
 * Bundles a series list and a banner list into one value.
 */
package com.melrinix.marketing.ui.source.adapter

import com.melrinix.marketing.model.SeriesType

data class SourceSeries(
    val data_series_list: List<SeriesType>,
    val data_banner_list: List<SourceBrandBanner>
)
