package com.melrinix.marketing.ui.order.adapter

/**
 *url已废弃，改成列表
 */
data class InvoiceInfo(
    val status: String,
    @Deprecated("改成列表") val url: String,
    val url_list: List<String>,
    val invoice_list: List<InvoiceData>
)
