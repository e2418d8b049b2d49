/*
 * Holds one invoice link entry as four strings; OrderInvoice keeps a nullable list of them.
 */
package com.melrinix.marketing.ui.order2.adapter

data class DataInvoiceUrl(
    val data_fphm: String,
    val data_kprq: String,
    val data_price: String,
    val data_url: String,
)
