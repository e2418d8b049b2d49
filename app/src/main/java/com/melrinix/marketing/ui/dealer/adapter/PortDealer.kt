/*
 * One city's dealer entry, which also serves as a section entity. createHeader builds a header row
 * that carries only the first letter and leaves every other field empty.
 */
package com.melrinix.marketing.ui.dealer.adapter

import com.chad.library.adapter.base.entity.SectionEntity

data class PortDealer(
    val data_city_name: String,
    val data_dealer_count: String,
    val data_first_letter: String,
    val data_port_id: String,
    val data_province_name: String,
    val data_live_group_id: String,
    override val isHeader: Boolean = false
): SectionEntity {
    companion object {
        fun createHeader(letter: String): PortDealer {
            return PortDealer("", "", letter, "", "", "",true)
        }
    }
}
