/*
 * Shows an OrderSupervisionPayDialog for the order's data_out_trade_no, and the dialog's callback
 * value is passed to Order2Manager.paySupervisionFee.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.dialog.OrderSupervisionPayDialog
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.mx.draberex.ui.BaseActivity

internal class Order2ManagerRenderOrderButton54(
    private val order: OrderButtonExtra,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        OrderSupervisionPayDialog(order.data_out_trade_no) {
            // The context must be a BaseActivity, or both casts here fail.
            Order2Manager.paySupervisionFee(it, order.data_out_trade_no, context as BaseActivity)
        }.show((context as BaseActivity).supportFragmentManager, "pay")
    }
}
