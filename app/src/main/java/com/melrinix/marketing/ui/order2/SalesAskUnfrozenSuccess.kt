/*
 * RxJava success consumer for the first-payment unfreeze: it dismisses the loading dialog, shows
 * the unfrozen amount, and notifies the bus.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context

import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.widget.showSingleLineDialog
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ui.BaseActivity

import io.reactivex.functions.Consumer

internal class SalesAskUnfrozenSuccess(private val context: Context, private val order: OrderButtonExtra) :
    Consumer<Any> {
    override fun accept(t: Any?) {
        (context as BaseActivity).dismissDialog()
        // The amount is read from the order's data_unfrozen_price, not from the ignored server
        // result.
        context.showSingleLineDialog("首笔车款已解冻，解冻金额：￥${order.data_unfrozen_price}元")
        MxGlobal.bus.post(EventOrderInfo())
    }
}
