/*
 * Holds one city row for the picker; two cities are equal when their names match, whatever their
 * letter or showFirst flag.
 */
package com.melrinix.marketing.ui.logistics.adapter

data class LogisticsCity(
    val data_city: String,
    val data_city_first_letter: String,
    var showFirst:Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as LogisticsCity
        return data_city==other.data_city
    }
    override fun hashCode(): Int {
        return data_city.hashCode()
    }
}
