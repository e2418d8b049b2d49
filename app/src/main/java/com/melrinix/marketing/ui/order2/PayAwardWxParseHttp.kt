package com.melrinix.marketing.ui.order2

/**
 * Parses the reward payment's WeChat order response; the same parser as the other WeChat payments.
 */
internal typealias PayAwardWxParseHttp = WeiXinPayResponseParser

/**
 * Turns the reward payment's WeChat order into the SDK request.
 */
internal typealias PayAwardWxMap = WeiXinPayReqMapper
