/*
 * Runs as a no-argument callback that confirms one order's trade as complete, showing a loading
 * dialog on subscribe and then a success or error dialog. The request is bound to the activity's
 * lifecycle scope, so context must be a BaseActivity or the casts throw ClassCastException.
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
 * 确认完成交易
 */
internal class CompleteJzbOrderAction(
    private val order: OrderButtonExtra,
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        // The order is identified only by its data_out_trade_no, sent under the key outTradeNo.
        ApiOrder.completeJzbOrder(mapOf("outTradeNo" to order.data_out_trade_no))
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe {
                (context as BaseActivity).showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable((context as BaseActivity).scopeProvider))
            .subscribe(
                {
                    context.showSuccessDialog("已确认完成交易")
                    MxGlobal.bus.post(EventOrderInfo())
                },
                {
                    // Errors go through handlerErrorInfo for the dialog text, and no
                    // EventOrderInfo is posted.
                    context.showErrorDialog(handlerErrorInfo(it))
                })
    }
}
