/*
 * When invoked, opens OrderUpdateReceiptActivity with the order's out trade number and its current
 * payment receipt URL.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class UpdateReceiptAction(
    private val context: Context,
    private val order: OrderButtonExtra
) : () -> Unit {
    override fun invoke() {
        OrderUpdateReceiptActivity.start(
            context,
            order.data_out_trade_no,
            order.data_pay_receipt_url
        )
    }
}
