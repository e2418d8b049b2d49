/*
 * Pairs a series identifier string with its data_name_cn label string.
 */
package com.melrinix.marketing.ui.insurance.adapter

data class InsuranceSeries(
    val data_id: String,
    val data_name_cn: String
)
