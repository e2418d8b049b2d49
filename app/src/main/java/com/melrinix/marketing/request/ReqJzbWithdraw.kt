package com.melrinix.marketing.request

/**
 * cashAmt is a string of cents, so 12.34 is sent as "1234".
 */
data class ReqJzbWithdraw(
    // accountType 类型 根据绑定类型 1 私户 2 公户
    val accountType: String,
    //提现金额单位:分
    val cashAmt: String,
    val type: String,
)
