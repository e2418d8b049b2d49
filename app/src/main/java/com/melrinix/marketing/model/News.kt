/*
 * Holds only an item's id as a non-null String, so equality compares just that id.
 */
package com.melrinix.marketing.model

data class News(
    val id: String
)
