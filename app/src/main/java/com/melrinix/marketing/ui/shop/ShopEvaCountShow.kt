/*
 * Holds five shop review count values, each kept as text.
 */
package com.melrinix.marketing.ui.shop

data class ShopEvaCountShow(
    val shopCount: String,
    val clientCount: String,
    val highCount: String,
    val lowCount: String,
    val imageCount: String
)
