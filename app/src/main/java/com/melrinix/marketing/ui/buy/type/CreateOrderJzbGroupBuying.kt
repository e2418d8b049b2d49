/*
 * Builds the group-buying order form from earnest, date and remark items, returned in that order.
 * setUpItems copies the car's buyer earnest value into the earnest item as its default and ignores
 * the constants.
 */
package com.melrinix.marketing.ui.buy.type

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.ui.buy.item.ItemBuyDate
import com.melrinix.marketing.ui.buy.item.ItemBuyEarnest
import com.melrinix.marketing.ui.buy.item.ItemBuyRemark
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.model.CreateCarConstants

class CreateOrderJzbGroupBuying : ICreateOrderType {
    private val itemEarnest = ItemBuyEarnest()
    private val itemDate = ItemBuyDate()
    private val itemRemark = ItemBuyRemark()

    /**
     * The list holds the same objects as the fields, so setUpItems changes what callers see.
     */
    private val items = listOf(itemEarnest, itemDate, itemRemark)

    override fun getParamItems(): List<CreateItem<*>> {
        return items
    }

    override fun setUpItems(constants: CreateCarConstants, car: CarDetailShow) {
        itemEarnest.setDefaultValue(car.data_buyer_pay_earnest)
    }
}
