/*
 * Sends a request to have an order's car sent back, keyed by the order's out-trade number, showing
 * loading, then success or error dialogs on the activity.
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

internal class SalesAskSendBackAction(private val order: OrderButtonExtra, private val context: Context) :
    () -> Unit {

    override fun invoke() {
        // The context is cast to BaseActivity in every callback, so another Context type throws.
        // AutoDispose stops delivery once the activity's scope ends.
        ApiOrder.salesAskSendBack(ReqOrderId(order.data_out_trade_no)).parseIgnoreResult()
            .toMain()
            .doOnSubscribe { (context as BaseActivity).showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable((context as BaseActivity).scopeProvider))
            .subscribe({
                (context as BaseActivity).showSuccessDialog("已确申请运回车辆")
                // Success also posts EventOrderInfo to the global bus, so subscribers hear that
                // the order changed.
                MxGlobal.bus.post(EventOrderInfo())
            }, { (context as BaseActivity).showErrorDialog(handlerErrorInfo(it)) })
    }
}
