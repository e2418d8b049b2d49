/*
 * Holds one car offered in a live sale: brand, series, model, colours, source region, price, cover
 * image and dealer.
 */
package com.melrinix.marketing.ui.live.adapter

data class LiveSaleCar(
    val brandName: String,
    val comment: String,
    val coverImageUrl: String,
    val dealerId: String,
    val externalColor: String,
    val id: String,
    val interiorColor: String,
    val modelName: String,
    val modelParamItem: String,
    val price: String,
    val seriesName: String,
    val sourceRegion: String
)
