/*
 * Confirms that an order's returned car was received, by calling the server with the order's
 * out-trade number, and reports the outcome in the activity's dialogs.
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

internal class SalesConfirmImportBackCarAction(private val order: OrderButtonExtra, private val context: Context) :
    () -> Unit {

    override fun invoke() {
        // Results come back on the main thread. The loading dialog shows on subscribe, and the
        // subscription is bound to the activity scope through AutoDispose, so the context must be
        // a BaseActivity.
        ApiOrder.salesConfirmImportBackCar(ReqOrderId(order.data_out_trade_no)).parseIgnoreResult()
            .toMain()
            .doOnSubscribe { (context as BaseActivity).showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable((context as BaseActivity).scopeProvider))
            .subscribe({
                (context as BaseActivity).showSuccessDialog("已确认收车")
                // After a successful confirmation, posting EventOrderInfo on the global bus
                // informs its subscribers.
                MxGlobal.bus.post(EventOrderInfo())
            }, { (context as BaseActivity).showErrorDialog(handlerErrorInfo(it)) })
    }
}
