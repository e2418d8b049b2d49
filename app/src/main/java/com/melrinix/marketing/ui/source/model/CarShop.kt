/*
 * Gathers a car's dealer details into one CarShop value, so shop views read the same fields
 * whichever source the car came from. Each parseCarShop overload takes a CarDetailShow or a
 * GroupBuyingCarDetail and copies its data_ fields one to one. The sales line and the camera flag
 * are the only exceptions.
 */
package com.melrinix.marketing.ui.source.model

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.ui.gruop.GroupBuyingCarDetail

data class CarShop(
    val cover: String,
    val name: String,
    val level: String,
    val evaluation: String,
    val sell: String,
    val id: String,
    val vip: String?,
    val exhibition: String?,
    val camera: String?,
    val data_dealer_city: String,
    val data_dealer_address: String,
) {
    companion object {
        fun parseCarShop(car: CarDetailShow): CarShop {
            return car.run {
                // sell gets a label ready to show: a deal amount of "12" becomes "成交量:12", while
                // an empty amount stays an empty string instead of a bare label.
                CarShop(
                    cover = data_dealer_cover_image_url,
                    name = data_dealer_name,
                    level = data_shop_type,
                    evaluation = data_high_percent,
                    sell = if (data_dealer_deal_amount.isEmpty()) "" else "成交量:$data_dealer_deal_amount",
                    id = data_dealer_id,
                    vip = data_auth,
                    exhibition = data_is_exhibition_hall,
                    camera = data_is_camera,
                    data_dealer_city = data_dealer_city,
                    data_dealer_address = data_dealer_address,
                )
            }
        }

        fun parseCarShop(car: GroupBuyingCarDetail): CarShop {
            return car.run {
                // Unlike the CarDetailShow overload, this one always sets camera to the constant
                // "0" instead of reading it from the source.
                CarShop(
                    cover = data_dealer_cover_image_url,
                    name = data_dealer_name,
                    level = data_shop_type,
                    evaluation = data_high_percent,
                    sell = if (data_dealer_deal_amount.isEmpty()) "" else "成交量:$data_dealer_deal_amount",
                    id = data_dealer_id,
                    vip = data_auth,
                    exhibition = data_is_exhibition_hall,
                    camera = "0",
                    data_dealer_city = data_dealer_city,
                    data_dealer_address = data_dealer_address,
                )
            }
        }
    }
}
