/*
 * Holds one province row for the picker; two provinces are equal when their names match, whatever
 * their letter or showFirst flag.
 */
package com.melrinix.marketing.ui.logistics.adapter

data class LogisticsProvince(
    val data_province:String,
    val data_province_first_letter:String,
    var showFirst:Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as LogisticsProvince
        return data_province==other.data_province
    }
    override fun hashCode(): Int {
        return data_province.hashCode()
    }
}
