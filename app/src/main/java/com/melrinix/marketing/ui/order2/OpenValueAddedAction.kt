/*
 * Serves as a click action: invoking it opens ValueAddedActivity with only the order's trade
 * number.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

/**
 * Click action that opens ValueAddedActivity for the order's data_out_trade_no, like
 * Order2ManagerRenderOrderButton66.
 */
internal class OpenValueAddedAction(
    private val context: Context,
    private val order: OrderButtonExtra
) : () -> Unit {
    override fun invoke() {
        ValueAddedActivity.start(context, order.data_out_trade_no)
    }
}
