/*
 * When invoked, opens OrderShowInvoiceActivity with the order's sales contract image, car invoice
 * image, courier company and tracking number. The class is private to this file.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

private class ShowInvoiceAction(
    private val context: Context,
    private val order: OrderButtonExtra
) : () -> Unit {
    override fun invoke() {
        OrderShowInvoiceActivity.start(
            context,
            order.data_sales_contract_image_url,
            order.data_car_invoice_image_url,
            order.data_formalities_express_company,
            order.data_formalities_express_no
        )
    }
}
