/*
 * One published-car row: its ids, status strings, cost, and the `SimpleCar` used by the detail and
 * edit screens.
 */
package com.melrinix.marketing.ui.publish

import com.melrinix.marketing.model.SimpleCar

data class PublishModel(
    val id: String,
    val copyId: String,
    val title: String,
    val status: String,
    val specialStatus: String,
    val car: SimpleCar,
    val reason: String,
    val cost: String
)
