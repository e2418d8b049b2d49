/*
 * Formats a car's guide price line, with an optional suffix chosen by the price type.
 */
package com.melrinix.marketing.ui.source.model

import com.melrinix.marketing.model.CarDetailShow

object ParamValue {
    /**
     * 生成指导价文本
     */
    fun guidePrice(car: CarDetailShow): String {
        if (!car.data_guide_price.isNullOrBlank()) {
            var priceType = ""
            car.data_price_type?.apply {
                // For example, guide price 20.5 with PREMIUM and value 1 gives "指导价：20.5 / 上1万". A
                // null or unknown type leaves the suffix empty, so the text ends in a space.
                priceType = when (this) {
                    "PREFERENTIAL" -> "/ 下${car.data_price_type_value}万"
                    "PREMIUM" -> "/ 上${car.data_price_type_value}万"
                    "POINT" -> "/ 下${car.data_price_type_value}点"
                    else -> priceType
                }
            }

            return "指导价：${car.data_guide_price} $priceType"
        } else {
            return ""
        }
    }
}
