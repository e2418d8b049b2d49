/*
 * Contract for an order type: getParamItems gives the form items to show, and setUpItems fills
 * them from the car and constants.
 */
package com.melrinix.marketing.ui.buy.type

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.model.CreateCarConstants

interface ICreateOrderType {
    fun getParamItems(): List<CreateItem<*>>

    fun setUpItems(constants: CreateCarConstants, car: CarDetailShow)
}
