/*
 * Receives an order button action together with its order and list position.
 */
package com.melrinix.marketing.ui.order.adapter

import com.melrinix.marketing.widget.OrderButtonType

interface OrderHandler {

    fun handleOrder(type: OrderButtonType, item: OrderBean, position: Int)
}
