/*
 * One city row, either a list entry or a letter section header made by createHeader, for
 * SectionEntity grouping.
 */
package com.melrinix.marketing.ui.jzb.model

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * 城市
 *
 * Equality is based on data_id only.
 */
data class OrderCity(
    val data_id: String,
    val data_name: String,
    val data_first_letter: String,
    var showFirst: Boolean = false,
    override val isHeader: Boolean = false
) : SectionEntity {

    companion object {
        fun createHeader(letter: String): OrderCity {
            // Headers carry only the letter and isHeader; id and name stay blank.
            return OrderCity("", "", letter, isHeader = true)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OrderCity

        if (data_id != other.data_id) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashing only data_id keeps hashCode consistent with equals.
        return data_id.hashCode()
    }

}
