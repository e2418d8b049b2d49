/*
 * Holds seven non-null strings; as a data class, two results with equal fields compare equal.
 */
package com.melrinix.marketing.ui.order2.model

data class ResultOrderPayBalance(
        val data_out_trade_no: String,
        val data_message_order_no: String,
        val data_jzb_balance_amount: String,
        val data_acct_open_branch_name: String,
        val data_member_acct_no: String,
        val data_account_type: String,
        val data_jzb_mobile: String
)
