/*
 * Serves as a click action: invoking it starts the operator formalities-confirmation screen for
 * the order's trade number.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

/**
 * Click action that opens OperatorConfirmFormalitiesActivity, passing only the order's
 * data_out_trade_no.
 */
internal class OpenOperatorConfirmFormalitiesAction(
    private val context: Context,
    private val order: OrderButtonExtra
) : () -> Unit {
    override fun invoke() {
        OperatorConfirmFormalitiesActivity.start(context, order.data_out_trade_no)
    }
}
