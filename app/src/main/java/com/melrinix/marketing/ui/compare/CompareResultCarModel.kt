/*
 * Describes one compared car model: id plus model, brand and series names.
 */
package com.melrinix.marketing.ui.compare

data class CompareResultCarModel(val modelName: String, val brandName: String, val seriesName: String, val id: String)
