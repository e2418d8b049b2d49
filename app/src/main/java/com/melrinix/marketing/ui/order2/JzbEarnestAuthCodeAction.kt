/*
 * Confirms an earnest-money payment with the code the user typed, pairing it with outTradeNo from
 * the auth-code request held by outer and data_message_order_no from the result that opened the
 * dialog.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqConfirmJzbPayEarnestAuthCode
import com.melrinix.marketing.ui.order2.model.ResultOrderPayEarnest
import com.mx.draberex.ext.toMain
import com.uber.autodispose.AutoDispose

class JzbEarnestAuthCodeAction(override var outer: JzbPayEarnestConsumer, var result: ResultOrderPayEarnest) : (String) -> Unit, PayEarnestStage {
    override fun invoke(code: String) {
        // The subscription is bound to the activity's scopeProvider, so once that scope ends,
        // later responses reach neither the success consumer nor the error consumer.
        ApiOrder.confirmJzbPayEarnestAuthCode(
                ReqConfirmJzbPayEarnestAuthCode(
                        outer.req.outTradeNo,
                        result.data_message_order_no,
                        code
                )
        ).parseIgnoreResult()
                .toMain()
                .doOnSubscribe(JzbEarnestSubscribeConsumer(this))
                .`as`(AutoDispose.autoDisposable(outer.activity.scopeProvider))
                .subscribe(JzbEarnestSuccessConsumer(this), JzbEarnestAuthErrorConsumer(this))
    }
}
