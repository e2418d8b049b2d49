/*
 * When invoked, opens OrderUpdateInvoiceActivity with the order's trade number, current images and
 * courier details.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class UpdateInvoiceAction(
    private val context: Context,
    private val order: OrderButtonExtra
) : () -> Unit {
    override fun invoke() {
        // Order2Manager decides on each invoke whether the contract and the invoice can each be
        // edited, so the flags follow the order's current state.
        OrderUpdateInvoiceActivity.start(
            context,
            order.data_out_trade_no,
            Order2Manager.canUpdateContract(order),
            Order2Manager.canUpdateInvoice(order),
            order.data_sales_contract_image_url,
            order.data_car_invoice_image_url,
            order.data_formalities_express_company,
            order.data_formalities_express_no
        )
    }
}
