package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

/**
 * Opens OrderInvoiceActivity with the order's data_out_trade_no, the same target as
 * OpenServiceFeeInvoiceAction.
 */
internal class Order2ManagerRenderOrderButton52(
    private val context: Context,
    private val order: OrderButtonExtra
) : () -> Unit {
    override fun invoke() {
        OrderInvoiceActivity.start(context, order.data_out_trade_no)
    }
}
