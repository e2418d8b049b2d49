/*
 * Holds a withdrawal fee, a balance and a mutable list of bank cards.
 */
package com.melrinix.marketing.ui.jzb.model

data class WithdrawData(
    val data_withdraw_fee: String,
    val data_balance_price: String,
    val data_bank_card_list: MutableList<JzbBankCard>
)
