/*
 * Immutable pair of non-null strings: outTradeNo and a payment-receipt URL.
 */
package com.melrinix.marketing.ui.order2.model

data class ReqUpdateOrderReceipt(
        val outTradeNo: String,
        val payReceiptUrl: String
)
