/*
 * A no-argument callback that calls Order2Manager.jzbActionUpdateContract with the stored context
 * and order.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class Order2ManagerRenderOrderButton12(private val context: Context, private val order: OrderButtonExtra) : () -> Unit {
    override fun invoke() {
        Order2Manager.jzbActionUpdateContract(context, order)
    }
}
