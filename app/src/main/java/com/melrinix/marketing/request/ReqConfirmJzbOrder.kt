package com.melrinix.marketing.request

//jzb 提车时间
data class ReqConfirmJzbOrder(
    val outTradeNo: String,
    val pickUpCarLastTime: String,
)
