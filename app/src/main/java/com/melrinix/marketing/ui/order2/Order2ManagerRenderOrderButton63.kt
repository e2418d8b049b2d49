/*
 * When invoked, hands the stored context and order straight to
 * Order2Manager.buyerConfirmFormalities, with no checks of its own.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class Order2ManagerRenderOrderButton63(
    private val context: Context,
    private val order: OrderButtonExtra
) : () -> Unit {
    override fun invoke() {
        Order2Manager.buyerConfirmFormalities(context, order)
    }
}
