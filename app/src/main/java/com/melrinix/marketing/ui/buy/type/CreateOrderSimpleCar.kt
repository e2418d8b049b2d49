/*
 * Builds the order form from quantity, payment and remark items, returned in that order. The
 * payment item is built with the simple-source create type. setUpItems does nothing, so every item
 * keeps its own starting value whatever car is passed.
 */
package com.melrinix.marketing.ui.buy.type

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.ui.buy.item.ItemBuyNum
import com.melrinix.marketing.ui.buy.item.ItemBuyPayment
import com.melrinix.marketing.ui.buy.item.ItemBuyRemark
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.model.CreateCarConstants

class CreateOrderSimpleCar : ICreateOrderType {
    private val itemBuyNum = ItemBuyNum()
    private val itemType = ItemBuyPayment(CarCreateType.SIMPLE_SOURCE)
    private val itemRemark = ItemBuyRemark()

    /**
     * The list is public as well as returned by getParamItems, and both give the same list object.
     */
    val items: List<CreateItem<out Any>> = listOf(itemBuyNum, itemType, itemRemark)

    override fun getParamItems(): List<CreateItem<*>> {
        return items
    }

    override fun setUpItems(constants: CreateCarConstants, car: CarDetailShow) {
    }

}
