/*
 * Links a trade number to the image URL of its sales contract.
 */
package com.melrinix.marketing.request

data class ReqUpdateJzbContract(
    val outTradeNo:String,
    val salesContractImageUrl:String
)
