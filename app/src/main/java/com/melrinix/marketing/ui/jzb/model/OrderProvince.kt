/*
 * One province for the selection list; showFirst decides whether its letter label is displayed.
 */
package com.melrinix.marketing.ui.jzb.model

/**
 * 省
 *
 * Equality is based on data_id only.
 */
data class OrderProvince(
    val data_id: String,
    val data_name: String,
    val data_first_letter: String,
    var showFirst: Boolean = false
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OrderProvince

        // Other fields are ignored, so a reloaded copy still matches the adapter's selection.
        if (data_id != other.data_id) return false

        return true
    }

    override fun hashCode(): Int {
        return data_id.hashCode()
    }
}
