/*
 * Invoking this action forwards the captured context and order to
 * Order2Manager.jzbActionCallBuyer.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class Order2ManagerRenderOrderButton22(private val context: Context, private val order: OrderButtonExtra) : () -> Unit {
    override fun invoke() {
        Order2Manager.jzbActionCallBuyer(context, order)
    }
}
