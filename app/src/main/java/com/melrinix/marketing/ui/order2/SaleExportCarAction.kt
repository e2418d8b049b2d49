/*
 * Sends the car-release confirmation request for one order, keyed by its out-trade number, and
 * reports the outcome through dialogs on the hosting activity.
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

internal class SaleExportCarAction(private val order: OrderButtonExtra, private val context: Context) : () -> Unit {

    override fun invoke() {
        // Results arrive on the main thread. The loading dialog opens on subscribe, and
        // AutoDispose ties the subscription to the activity scope, so the context must be a
        // BaseActivity.
        ApiOrder.salesExportCar(ReqOrderId(order.data_out_trade_no)).parseIgnoreResult()
            .toMain()
            .doOnSubscribe { (context as BaseActivity).showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable((context as BaseActivity).scopeProvider))
            .subscribe({
                (context as BaseActivity).showSuccessDialog("已确认放车")
                // On success, an EventOrderInfo is posted on the global bus after the success
                // dialog.
                MxGlobal.bus.post(EventOrderInfo())
            }, { (context as BaseActivity).showErrorDialog(handlerErrorInfo(it)) })
    }
}
