/*
 * Holds an account's balance, frozen amount, default flag and bank cards.
 */
package com.melrinix.marketing.ui.jzb.model

data class JzbAccount(
    val data_balance_price: String,
    val data_bank_card_list: List<JzbBankCard>,
    val data_frozen_price: String,
    val data_is_default: String
)
