/*
 * Immutable record of three non-null strings, using the same field names as ResultOrderPayBalance.
 */
package com.melrinix.marketing.ui.order2.model

data class ResultOrderPayEarnest(
        val data_out_trade_no: String,
        val data_message_order_no: String,
        val data_jzb_mobile: String
)
