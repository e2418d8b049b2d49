/*
 * Immutable request linking one trade number to one formalities image URL.
 */
package com.melrinix.marketing.ui.order2.model

data class ReqOperatorConfirmFormalities(
    val outTradeNo: String,
    val formalitiesImageUrl: String
)
