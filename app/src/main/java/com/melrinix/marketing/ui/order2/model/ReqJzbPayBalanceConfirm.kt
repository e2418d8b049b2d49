/*
 * Bundles outTradeNo, messageOrderNo and authCode; all three are required and mutable.
 */
package com.melrinix.marketing.ui.order2.model

data class ReqJzbPayBalanceConfirm(var outTradeNo: String, var messageOrderNo: String, var authCode:String)
