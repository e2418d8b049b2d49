/*
 * One tab: its title and the series shown on its page.
 */
package com.melrinix.marketing.ui.brand

data class SelectSeriesType(val name: String, val seriesList: List<SelectSeries>)
