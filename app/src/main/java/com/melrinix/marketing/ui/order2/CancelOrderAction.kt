/*
 * Runs as a no-argument callback that cancels one order through Api rather than ApiOrder, showing
 * a loading dialog on subscribe and a success or error dialog at the end. The request is bound to
 * the activity's lifecycle scope, so context must be a BaseActivity or the casts throw.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose

/**
 * 取消订单
 */
internal class CancelOrderAction(
    private val order: OrderButtonExtra,
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        // The map key here is data_out_trade_no, not the outTradeNo used by the ApiOrder actions.
        Api.cancelOrder(mapOf("data_out_trade_no" to order.data_out_trade_no))
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe {
                (context as BaseActivity).showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable((context as BaseActivity).scopeProvider))
            .subscribe(
                {
                    context.showSuccessDialog("订单已取消")
                    // Posting EventOrderInfo only on success tells its subscribers the order state
                    // changed.
                    MxGlobal.bus.post(EventOrderInfo())
                },
                {
                    context.showErrorDialog(handlerErrorInfo(it))
                })
    }
}
