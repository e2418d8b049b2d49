/*
 * Holds the two string forms of one deal type, data_type_cn and data_type_en.
 */
package com.melrinix.marketing.ui.jzb.adapter

data class JzbDealType(
    val data_type_cn: String,
    val data_type_en: String
)
