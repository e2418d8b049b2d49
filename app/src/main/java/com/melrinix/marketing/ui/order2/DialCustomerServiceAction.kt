/*
 * When invoked, opens the phone dialer prefilled with the order's customer service number, using
 * the given context to start the activity.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.blankj.utilcode.util.IntentUtils
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class DialCustomerServiceAction(
    private val context: Context,
    private val order: OrderButtonExtra
) : () -> Unit {
    override fun invoke() {
        context.startActivity(IntentUtils.getDialIntent(order.data_customer_service_phone))
    }
}
