/*
 * Immutable value pairing outTradeNo with an invoice image URL and express company and number, all
 * non-null.
 */
package com.melrinix.marketing.ui.order2.model

data class ReqUpdateOrderInvoice(
        val outTradeNo: String,
        val carInvoiceImageUrl: String,
        val formalitiesExpressCompany: String,
        val formalitiesExpressNo: String
)
