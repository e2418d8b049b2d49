/*
 * Packages the contract update for one order as a no-argument function that a button handler can
 * invoke later.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context

import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class JzbUpdateContractAction(
    private val context: Context,
    private val order: OrderButtonExtra
) : () -> Unit {
    override fun invoke() {
        Order2Manager.jzbActionUpdateContract(context, order)
    }
}
