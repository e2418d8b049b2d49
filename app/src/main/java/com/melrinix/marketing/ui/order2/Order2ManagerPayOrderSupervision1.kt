/*
 * Forwards each string it receives to Order2Manager.paySupervisionFee, together with the stored
 * order's data_out_trade_no.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.mx.draberex.ui.BaseActivity

internal class Order2ManagerPayOrderSupervision1(private val order: OrderButtonExtra, private val context: Context) : (String) -> Unit {
    override fun invoke(it: String) {
        // The stored context must be a BaseActivity, because it is cast at call time and any other
        // Context type throws.
        Order2Manager.paySupervisionFee(
            it,
            order.data_out_trade_no,
            context as BaseActivity
        )
    }
}
