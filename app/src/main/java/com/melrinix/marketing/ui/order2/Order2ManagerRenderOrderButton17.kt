/*
 * A no-argument action that calls Order2Manager.jzbActionPassRefund with the captured order and
 * context.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class Order2ManagerRenderOrderButton17(private val order: OrderButtonExtra, private val context: Context) : () -> Unit {
    override fun invoke() {
        Order2Manager.jzbActionPassRefund(order, context)
    }
}
