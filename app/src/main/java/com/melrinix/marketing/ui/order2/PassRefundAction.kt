/*
 * Runs as a no-argument callback that approves an earnest refund for one order, showing a loading
 * dialog on subscribe and a success or error dialog at the end. The request is bound to the
 * activity's lifecycle scope, so context must be a BaseActivity or the casts throw.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.ui.order2.model.ReqOrderId
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose

/**
 * 同意退定金
 */
internal class PassRefundAction(
    private val order: OrderButtonExtra,
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        // Unlike the other actions, the trade number is sent wrapped in a ReqOrderId object
        // instead of a map.
        ApiOrder.passJzbRefundEarnest(ReqOrderId(order.data_out_trade_no))
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe {
                (context as BaseActivity).showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable((context as BaseActivity).scopeProvider))
            .subscribe(
                {
                    context.showSuccessDialog("已同意退定金")
                    MxGlobal.bus.post(EventOrderInfo())
                },
                {
                    context.showErrorDialog(handlerErrorInfo(it))
                })
    }
}
