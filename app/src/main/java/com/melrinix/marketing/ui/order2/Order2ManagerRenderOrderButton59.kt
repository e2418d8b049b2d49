/*
 * Click action that, when invoked, passes its order and context, in that order, to
 * Order2Manager.confirmGroupOrder.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class Order2ManagerRenderOrderButton59(
    private val order: OrderButtonExtra,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        Order2Manager.confirmGroupOrder(order,context)
    }
}
