/*
 * Carries one calculator's source price, final price, type key and operator input.
 */
package com.melrinix.marketing.ui.create.price

data class OperatorPriceResult(
    val srcPrice: String,
    val finalPrice: String,
    val typeKey: String,
    val operator: String
)
