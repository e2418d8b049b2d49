/*
 * A no-argument action that calls Order2Manager.showBusinessLicense with the order and context
 * captured at construction.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class Order2ManagerRenderOrderButton2(private val order: OrderButtonExtra, private val context: Context) : () -> Unit {
    override fun invoke() {
        Order2Manager.showBusinessLicense(order, context)
    }
}
