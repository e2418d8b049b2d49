/*
 * Handles a successful earnest-payment request by closing the loading dialog and opening
 * OrderJzbAuthDialog with the returned Jzb mobile number. Confirming in the dialog sends a
 * confirmation built from the original trade number, the returned message order number and the
 * value the dialog passes back. On success it shows a toast and posts EventOrderInfo on MxGlobal's
 * bus, and on failure it shows the error dialog.
 */
package com.melrinix.marketing.ui.order2

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.order2.dialog.OrderJzbAuthDialog
import com.melrinix.marketing.ui.order2.model.ReqJzbPayEarnest
import com.melrinix.marketing.ui.order2.model.ReqJzbPayEarnestConfirm
import com.melrinix.marketing.ui.order2.model.ResultOrderPayEarnest
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import io.reactivex.functions.Consumer

/**
 * 发起定金支付
 */
internal class PayEarnestResult(
        private val activity: BaseActivity,
        private val req: ReqJzbPayEarnest
) : Consumer<ResultOrderPayEarnest> {
    override fun accept(earnest: ResultOrderPayEarnest) {
        activity.dismissDialog()
        OrderJzbAuthDialog({
            ApiOrder.confirmJzbPayEarnest(ReqJzbPayEarnestConfirm(req.outTradeNo, earnest.data_message_order_no, it))
                    .parseIgnoreResult()
                    .toMain()
                    .doOnSubscribe { activity.showLoadingDialog() }
                    .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
                    .subscribe({
                        activity.dismissDialog()
                        ToastUtils.showShort("定金支付成功")
                        MxGlobal.bus.post(EventOrderInfo())
                    }, {
                        activity.showErrorDialog(handlerErrorInfo(it))
                    })
        }, {
            // The second dialog callback reruns Order2Manager.payEarnest with the same request and
            // activity.
            Order2Manager.payEarnest(req, activity)
        }, earnest.data_jzb_mobile).show(activity.supportFragmentManager, "auth_pay_earnest")
    }
}
