/*
 * Builds the buy-order form for this order type from three items (earnest, date, remark).
 * getParamItems returns them in that fixed order. setUpItems only seeds the earnest item's default
 * from the car's buyer earnest value and leaves the constants unused.
 */
package com.melrinix.marketing.ui.buy.type

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.ui.buy.item.ItemBuyDate
import com.melrinix.marketing.ui.buy.item.ItemBuyEarnest
import com.melrinix.marketing.ui.buy.item.ItemBuyRemark
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.model.CreateCarConstants

class CreateOrderJzbCar : ICreateOrderType {
    private val itemEarnest = ItemBuyEarnest()
    private val itemDate = ItemBuyDate()
    private val itemRemark = ItemBuyRemark()

    /**
     * The same instances are kept in fields, so values set on the fields reach the list.
     */
    private val items = listOf(itemEarnest, itemDate, itemRemark)

    override fun getParamItems(): List<CreateItem<*>> {
        return items
    }

    override fun setUpItems(constants: CreateCarConstants, car: CarDetailShow) {
        itemEarnest.setDefaultValue(car.data_buyer_pay_earnest)
    }
}
