/*
 * Holds one deal's time, amount, type and a payment number that may be null.
 */
package com.melrinix.marketing.ui.jzb.adapter

data class JzbDeal(
    val data_created_time: String,
    val data_payment_no: String?,
    val data_tran_amt: String,
    val data_type: String
)
