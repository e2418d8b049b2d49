/*
 * A deferred action that calls Order2Manager.jzbActionCallBuyer with the captured context and
 * order each time it is invoked.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class Order2ManagerRenderOrderButton10(
    private val context: Context,
    private val order: OrderButtonExtra,
) : () -> Unit {
    override fun invoke() {
        Order2Manager.jzbActionCallBuyer(context, order)
    }
}
