/*
 * Key strings the buy flow uses to pass the buy type, the car id and the order id.
 */
package com.melrinix.marketing.ui.buy

const val KEY_SOURCE_BUY_TYPE = "buy_type"

const val KEY_SOURCE_BUY_CAR_ID = "buy_car_id"

const val KEY_SOURCE_BUY_ORDER_ID = "buy_order_type"
