/*
 * Pairs a currency id with its display name for the currency options.
 */
package com.melrinix.marketing.ui.create.model

data class Currency(
    val id: String, val name: String
)
