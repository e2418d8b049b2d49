/*
 * Immutable holder of coin amounts as strings plus RechargeBean entries.
 */
package com.melrinix.marketing.ui.live.adapter

data class WalletInfo(
    val incomeCoins: String, val totalIncomeCoins: String, val coins: String,
    val coinsList: List<RechargeBean>
)
