/*
 * Holds a list of deal records together with the list of deal types.
 */
package com.melrinix.marketing.ui.jzb.adapter

data class JzbAccountDetail(
    val data_record_list: List<JzbDeal>,
    val data_type_list: List<JzbDealType>
)
