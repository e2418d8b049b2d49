/*
 * Holds one order's invoice summary; data_invoice_url_list is nullable, so code reading it must
 * handle a missing list.
 */
package com.melrinix.marketing.ui.order2.adapter

data class OrderInvoice(
    val data_goods_name: String,
    val data_goods_type: String,
    val data_invoice_url_list: List<DataInvoiceUrl>?,
    val data_out_trade_no: String,
    val data_price: String,
    val data_status: Int,
    val data_taxnum: String
)
