/*
 * Sends the operatorImportCar request for this order's trade number and reports the outcome on the
 * hosting activity.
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

class OperatorImportCarAction(var order: OrderButtonExtra, var context: Context) : () -> Unit {
    /**
     * The context must be a BaseActivity, because each cast below throws ClassCastException for
     * any other Context.
     */
    override fun invoke() {
        // A loading dialog is shown on subscribe. On success a success dialog is shown and
        // EventOrderInfo is posted on the global bus, and on failure an error dialog shows
        // handlerErrorInfo's text. The request is disposed when the activity's scope ends.
        ApiOrder.operatorImportCar(
                ReqOrderId(order.data_out_trade_no)
        ).parseIgnoreResult()
                .toMain()
                .doOnSubscribe { (context as BaseActivity).showLoadingDialog() }
                .`as`(AutoDispose.autoDisposable((context as BaseActivity).scopeProvider))
                .subscribe(
                        {
                            (context as BaseActivity).showSuccessDialog("已确认收车")
                            MxGlobal.bus.post(EventOrderInfo())
                        },
                        {
                            (context as BaseActivity).showErrorDialog(handlerErrorInfo(it))
                        }
                )
    }
}
