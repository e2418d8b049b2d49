/*
 * Pairs a collected car with its row's selection flag.
 */
package com.melrinix.marketing.ui.collection

import com.melrinix.marketing.model.SimpleCar

data class CollectionBean(
    val car: SimpleCar,
    var checked: Boolean = false
)
