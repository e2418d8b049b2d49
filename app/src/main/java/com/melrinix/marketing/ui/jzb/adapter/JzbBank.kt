/*
 * Holds one bank's branch id, first letter and display name.
 */
package com.melrinix.marketing.ui.jzb.adapter

data class JzbBank(
    val data_eicon_bank_branch_id: String,
    val data_first_letter: String,
    val data_name: String
)
