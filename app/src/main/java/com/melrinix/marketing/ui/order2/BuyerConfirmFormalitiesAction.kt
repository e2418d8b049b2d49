/*
 * When invoked as a no-argument function, calls buyerConfirmFormalities for one order, keyed by
 * its out trade number. A loading dialog is shown on subscribe and results arrive on the main
 * thread. Success shows a dialog and then posts an EventOrderInfo on the global bus; failure shows
 * the handlerErrorInfo message.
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

internal class BuyerConfirmFormalitiesAction(
    private val order: OrderButtonExtra,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // The context must be a BaseActivity, or each cast here throws ClassCastException.
        // AutoDispose ends the subscription with the activity's scope.
        ApiOrder.buyerConfirmFormalities(ReqOrderId(order.data_out_trade_no))
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe { (context as BaseActivity).showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable((context as BaseActivity).scopeProvider))
            .subscribe({
                (context as BaseActivity).showSuccessDialog("已确认收到手续")
                // The event is posted only on success, after the dialog is shown.
                MxGlobal.bus.post(EventOrderInfo())
            }, {
                (context as BaseActivity).showErrorDialog(handlerErrorInfo(it))
            })
    }
}
