/*
 * Success consumer that ignores the emitted value, closes the current dialog, shows a one-line
 * dialog with the unfrozen amount, then posts EventOrderInfo for order listeners.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.widget.showSingleLineDialog
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ui.BaseActivity
import io.reactivex.functions.Consumer

internal class GetEarnestSuccessConsumer<T>(
    private val context: Context,
    private val order: OrderButtonExtra
) : Consumer<Any> {
    override fun accept(it: Any?) {
        (context as BaseActivity).dismissDialog()
        // The amount is read from the order given at construction when accept runs, not from the
        // emitted value.
        context.showSingleLineDialog("首笔车款已解冻，解冻金额：￥${order.data_unfrozen_price}元")
        MxGlobal.bus.post(EventOrderInfo())
    }
}
