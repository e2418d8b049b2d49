/*
 * Holds an order's trade number and status; isJzbOrder defaults to false but accepts null.
 */
package com.melrinix.marketing.model

data class CreateOrderModel(
        val data_out_trade_no: String,
        val data_trade_order_status: String,
        val isJzbOrder: Boolean? = false
)
