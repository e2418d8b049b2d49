/*
 * Wraps a single trade number, so data class equality compares only that field.
 */
package com.melrinix.marketing.ui.order2.model

data class ReqOrderId(
    val outTradeNo: String,
)
