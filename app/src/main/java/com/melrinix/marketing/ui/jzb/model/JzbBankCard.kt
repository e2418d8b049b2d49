/*
 * Holds a bank card's opening branch name, account number and mobile.
 */
package com.melrinix.marketing.ui.jzb.model

data class JzbBankCard(
    val data_acct_open_branch_name: String,
    val data_member_acct_no: String,
    val data_mobile: String
)
