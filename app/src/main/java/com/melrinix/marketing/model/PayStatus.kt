package com.melrinix.marketing.model

/**
 * The trade order status and payment trade number may be null; the trade number and payment status
 * may not.
 */
data class PayStatus(
    val data_out_trade_no: String,
    val data_payment_status: String,
    val data_trade_order_status: String?,
    val data_payment_out_trade_no: String?
) {
    /** Empty value, for the fallbacks that build one with no arguments. */
    constructor() : this("", "", null, null)
}
