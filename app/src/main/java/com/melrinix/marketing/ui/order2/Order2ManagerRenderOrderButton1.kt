/*
 * A no-argument action that calls Order2Manager.showGroupBuyingPrice with the context and order it
 * captured.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class Order2ManagerRenderOrderButton1(private val context: Context, private val order: OrderButtonExtra) : () -> Unit {
    override fun invoke() {
        Order2Manager.showGroupBuyingPrice(context, order)
    }
}
