/*
 * Holds a context and an order and, when invoked, passes both to Order2Manager's contract update,
 * the same call JzbUpdateContractAction makes.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context

import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class JzbUpdateContractAction2(
    private val context: Context,
    private val order: OrderButtonExtra
) : () -> Unit {
    override fun invoke() {
        Order2Manager.jzbActionUpdateContract(context, order)
    }
}
