/*
 * Holds a car model's id, its name and optional guide-price text.
 */
package com.melrinix.marketing.ui.brand

data class SelectCarModel(
    val id: String,
    val name: String,
    val guidePrice: String? = null,
    val guidePriceFull: String? = null
)
