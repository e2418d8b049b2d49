/*
 * Follows the same pattern as DealCity for provinces: equals and hashCode compare only
 * data_province, so the mutable showFirst flag never changes set or map lookups.
 */
package com.melrinix.marketing.ui.source.model

data class DealProvince(
    val data_province: String,
    val data_province_first_letter: String,
    var showFirst: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DealProvince

        return data_province == other.data_province
    }

    override fun hashCode(): Int {
        return data_province.hashCode()
    }
}
