package com.melrinix.marketing.model

/**
 * Same paySignUpFee endpoint as the WeChat bean, parsed into the Alipay shape; data_earnest may be
 * null.
 */
data class aliPayBean(
	val data_out_trade_no: String,
	val data_order_info: String,
	val data_earnest: String?
) {
    /** Empty value, for the fallbacks that build one with no arguments. */
    constructor() : this("", "", null)
}
