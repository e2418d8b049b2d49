/*
 * Forwards the chosen payment type and the order to Order2Manager.payJzbService, and the context
 * must be a BaseActivity or the cast throws ClassCastException.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context

import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.mx.draberex.ui.BaseActivity

class JzbPayServiceAction(var order: OrderButtonExtra, var context: Context) : (String) -> Unit {
    override fun invoke(type: String) {
        Order2Manager.payJzbService(type, order, context as BaseActivity)
    }
}
