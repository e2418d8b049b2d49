package com.melrinix.marketing.request

//jzb 确认支付
data class ReqConfirmJzbPayEarnestAuthCode(
    val outTradeNo: String,
    val messageOrderNo: String,
    val authCode: String,
)
