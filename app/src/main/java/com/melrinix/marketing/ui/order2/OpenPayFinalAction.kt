/*
 * Serves as a click action: invoking it opens the final-payment screen for the order's trade
 * number.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

/**
 * Click action that opens OrderPayFinalActivity for the order's data_out_trade_no.
 */
internal class OpenPayFinalAction(
    private val context: Context,
    private val order: OrderButtonExtra
) : () -> Unit {
    override fun invoke() {
        OrderPayFinalActivity.start(context, order.data_out_trade_no)
    }
}
