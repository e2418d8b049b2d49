/*
 * RxJava success consumer for the balance unfreeze: it closes the loading dialog, shows the
 * unfrozen amount, and posts an order-info event.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context

import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.widget.showSingleLineDialog
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ui.BaseActivity

import io.reactivex.functions.Consumer

internal class SalesAskUnfrozenBalanceSuccess(private val context: Context, private val order: OrderButtonExtra) :
    Consumer<Any> {
    override fun accept(t: Any?) {
        (context as BaseActivity).dismissDialog()
        // The amount shown is the order's data_unfrozen_balance_price from construction, not the
        // server result, which is ignored.
        context.showSingleLineDialog("余款已解冻，解冻金额：￥${order.data_unfrozen_balance_price}元")
        MxGlobal.bus.post(EventOrderInfo())
    }
}
