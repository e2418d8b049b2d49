/*
 * Captures an order and a context and passes both to Order2Manager.jzbActionPayService when
 * invoked.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class Order2ManagerRenderOrderButton11(private val order: OrderButtonExtra, private val context: Context) : () -> Unit {
    override fun invoke() {
        Order2Manager.jzbActionPayService(order, context)
    }
}
