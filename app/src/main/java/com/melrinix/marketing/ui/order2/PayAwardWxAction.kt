/*
 * Requests a WeChat payment for a reward order and hands the server's answer to the WeChat pay
 * wrapper. Invoking it with an Int sends the order id and that Int as data_price. The response
 * then runs through PayAwardWxParseHttp and PayAwardWxMap, a loading dialog shows while
 * subscribed, and the subscription is tied to the activity's scope.
 */
package com.melrinix.marketing.ui.order2

import com.blankj.utilcode.util.NetworkUtils
import com.melrinix.marketing.net.Api
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.fenvevan.mxpay.PayUtil
import com.uber.autodispose.AutoDispose

/**
 * 奖励金微信支付
 */
internal class PayAwardWxAction(private val id: String, private val activity: BaseActivity) : (Int) -> Unit {
    override fun invoke(type: Int) {
        // The device's IPv4 address goes in as the client IP field.
        Api.getWeiXinPayAward(
                mapOf(
                        "data_pay_type" to "WEIXIN",
                        "data_out_trade_no" to id,
                        "data_spbill_create_ip" to NetworkUtils.getIPAddress(true),
                        "data_price" to type.toString()
                )
        ).flatMap(PayAwardWxParseHttp)
                .map(PayAwardWxMap)
                .toMain()
                .doOnSubscribe { activity.showLoadingDialog() }
                .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
                .subscribe({
                    activity.dismissDialog()
                    PayUtil.wxPay(activity, it, Order2Manager)
                }, {
                    activity.showErrorDialog(handlerErrorInfo(it))
                })
    }
}
