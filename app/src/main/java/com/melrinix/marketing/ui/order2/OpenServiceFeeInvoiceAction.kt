/*
 * Serves as a click action: invoking it opens the service-fee invoice screen, passing only the
 * order's trade number.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

/**
 * Click action that opens OrderInvoiceActivity, keyed only by the order's data_out_trade_no.
 */
internal class OpenServiceFeeInvoiceAction(
    private val context: Context,
    private val order: OrderButtonExtra
) : () -> Unit {
    override fun invoke() {
        OrderInvoiceActivity.start(context, order.data_out_trade_no)
    }
}
