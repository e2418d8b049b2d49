/*
 * Click action that, when invoked, passes its stored context and order unchanged to
 * Order2Manager.salesAskUnfrozen.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class Order2ManagerRenderOrderButton49(
    private val context: Context,
    private val order: OrderButtonExtra
) : () -> Unit {
    override fun invoke() {
        Order2Manager.salesAskUnfrozen(context, order)
    }
}
