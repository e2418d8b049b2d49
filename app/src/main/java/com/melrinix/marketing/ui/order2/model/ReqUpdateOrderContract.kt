/*
 * Immutable holder pairing an order's trade number with a non-null contract image URL.
 */
package com.melrinix.marketing.ui.order2.model

data class ReqUpdateOrderContract(
        val outTradeNo: String,
        val salesContractImageUrl: String
)
