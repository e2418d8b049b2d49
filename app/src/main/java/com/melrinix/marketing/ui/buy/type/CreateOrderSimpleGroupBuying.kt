/*
 * Builds the group-buying order form from quantity, payment and remark items, returned in that
 * order. The payment item uses the simple-source create type. setUpItems is empty, so the car and
 * constants change nothing.
 */
package com.melrinix.marketing.ui.buy.type

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.ui.buy.item.ItemBuyNum
import com.melrinix.marketing.ui.buy.item.ItemBuyPayment
import com.melrinix.marketing.ui.buy.item.ItemBuyRemark
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.model.CreateCarConstants

class CreateOrderSimpleGroupBuying : ICreateOrderType {
    private val itemBuyNum = ItemBuyNum()
    private val itemType = ItemBuyPayment(CarCreateType.SIMPLE_SOURCE)
    private val itemRemark = ItemBuyRemark()
    /**
     * This is the same list that getParamItems hands out.
     */
    val items: List<CreateItem<out Any>> = listOf(itemBuyNum, itemType, itemRemark)

    override fun getParamItems(): List<CreateItem<*>> {
        return items
    }

    override fun setUpItems(constants: CreateCarConstants, car: CarDetailShow) {

    }
}
