/*
 * Equality and hashing use only data_city, so entries with the same city name match even if their
 * letter or showFirst differ.
 */
package com.melrinix.marketing.ui.source.model

data class DealCity(
    val data_city: String,
    val data_city_first_letter: String,
    var showFirst: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DealCity

        return data_city == other.data_city
    }

    override fun hashCode(): Int {
        return data_city.hashCode()
    }
}
