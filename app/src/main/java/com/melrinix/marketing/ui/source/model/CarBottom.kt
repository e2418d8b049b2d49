/*
 * Condenses a CarDetailShow into the order and contact values that a CarBottom carries, and
 * derives the order text and the order flag along the way.
 */
package com.melrinix.marketing.ui.source.model

import com.melrinix.marketing.model.CarContact
import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.ui.create.CarCreateType

data class CarBottom(
    // 车源Id
    val dataId: String,
    val paymentType: String,
    // 是否可以下单
    val canOrder: Boolean,
    // 下单标题，立即下单，或者有意向
    val createOrderText: String,
    // 车源状态
    val carStatus: String,
    val contactList: List<CarContact>,
    val showClient: String,
    val clientPrice: String
) {


    companion object {
        fun parseCarButton(car: CarDetailShow): CarBottom {
            // Only the JZB_SOURCE payment type gets "立即下单"; every other value, including an
            // unknown one, gets "有意向".
            val orderText = if (car.data_payment_type == CarCreateType.JZB_SOURCE.id) {
                "立即下单"
            } else {
                "有意向"
            }
            // The arguments are positional, so their order must match the constructor's; canOrder
            // is true only when data_is_pay is exactly "1", and "0" or empty gives false.
            return CarBottom(
                car.data_id,
                car.data_payment_type,
                car.data_is_pay == "1",
                orderText,
                car.data_status,
                car.data_business_phone_list,
                car.data_is_show_port_car_list,
                car.data_port_price
            )
        }
    }


}
