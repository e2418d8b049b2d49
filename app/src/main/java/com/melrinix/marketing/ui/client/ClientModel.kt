/*
 * An immutable row for the client list, pairing its ids and status with a SimpleCar and two
 * display strings.
 */
package com.melrinix.marketing.ui.client

import com.melrinix.marketing.model.SimpleCar

data class ClientModel(
        val id: String,
        val copyId: String,
        val status: String,
        val car: SimpleCar,
        val showPortCar: String,
        val data_port_price: String
)
