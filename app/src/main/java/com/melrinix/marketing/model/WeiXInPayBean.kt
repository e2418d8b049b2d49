package com.melrinix.marketing.model

/**
 * Response of groupOrder/paySignUpFee when the WeChat client is called; data_earnest may be null.
 */
class WeiXInPayBean(
	val data_out_trade_no: String,
	val data_prepay_id: String,
	val data_noncestr: String,
	val data_time_stamp: String,
	val sign: String,
	val data_package: String,
	val data_partnerId: String,
	val data_openID: String,
	val data_earnest: String?
) {
    /** Empty value, for the fallbacks that build one with no arguments. */
    constructor() : this("", "", "", "", "", "", "", "", null)
}
