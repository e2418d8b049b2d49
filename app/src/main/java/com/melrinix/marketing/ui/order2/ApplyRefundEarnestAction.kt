/*
 * Runs as a no-argument callback that asks the server to refund the earnest deposit for one order,
 * keyed by its data_out_trade_no. The call is parsed, moved to the main thread and bound to the
 * activity's lifecycle scope, so context must be a BaseActivity or the casts throw
 * ClassCastException.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose

/**
 * 申请退定金
 */
internal class ApplyRefundEarnestAction(
    private val order: OrderButtonExtra,
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        ApiOrder.applyRefundJzbEarnest(mapOf("outTradeNo" to order.data_out_trade_no))
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe {
                (context as BaseActivity).showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable((context as BaseActivity).scopeProvider))
            .subscribe(
                {
                    context.showSuccessDialog("已申请退定金")
                    // The EventOrderInfo is posted only after success, so its subscribers learn
                    // the order changed; a failure posts nothing.
                    MxGlobal.bus.post(EventOrderInfo())
                },
                {
                    context.showErrorDialog(handlerErrorInfo(it))
                })
    }
}
