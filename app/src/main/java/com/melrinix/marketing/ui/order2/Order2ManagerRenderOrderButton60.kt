/*
 * Click action that opens Order2Manager.showPayEarnestDialog for the order, and the context must
 * be a BaseActivity because it is cast first.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.mx.draberex.ui.BaseActivity

internal class Order2ManagerRenderOrderButton60(
    private val order: OrderButtonExtra,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        Order2Manager.showPayEarnestDialog(order, context as BaseActivity)
    }
}
