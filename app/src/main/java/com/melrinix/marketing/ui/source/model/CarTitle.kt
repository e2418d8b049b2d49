/*
 * Builds the title block of a car page: the price with its prefix and suffix, a display name, the
 * collection state, the guide price and a CompareModel for comparison. Both parseCarTitle
 * overloads map price and name the same way. The GroupBuyingCarDetail path differs: it fixes
 * collection to false, sets every CompareModel id to "0" and leaves the model unchecked.
 */
package com.melrinix.marketing.ui.source.model

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.ui.compare.adapter.CompareModel
import com.melrinix.marketing.ui.gruop.GroupBuyingCarDetail

data class CarTitle(
    val price: String,
    val prefix: String,
    val suffix: String,
    val name: String,
    val isCollection: Boolean,
    val carId: String,
    val guidePrice: String?,
    val isSpecDetail: Boolean,
    val model: CompareModel,
    val createTime: String,
) {
    companion object {
        fun parseCarTitle(car: CarDetailShow): CarTitle {
            return car.run {
                // name joins three parts with single spaces, so brand "A", series "B" and model
                // "C" give "A B C". Each flag is true only for the exact string "1". Null brand or
                // series ids fall back to "0", and a null creation time becomes an empty string.
                CarTitle(
                    price = data_price,
                    prefix = data_price_prefix,
                    suffix = data_price_postfix,
                    name = "$data_brand_name $data_series_name $data_model_name",
                    isCollection = data_is_collect == "1",
                    carId = data_id,
                    guidePrice = ParamValue.guidePrice(car),
                    isSpecDetail = data_is_item_parameter == "1",
                    model = CompareModel(
                        data_brand_name,
                        data_brand_id ?: "0",
                        data_series_name,
                        data_series_id ?: "0",
                        data_model_name,
                        data_model_id,
                        checked = true
                    ),
                    createTime = data_created_time ?: ""
                )
            }
        }

        fun parseCarTitle(car: GroupBuyingCarDetail): CarTitle {
            return car.run {
                // guidePrice is an empty string, not null, when data_guide_price is null or blank.
                // Otherwise it puts the label "指导价：" before the value.
                CarTitle(
                    price = data_price,
                    prefix = data_price_prefix,
                    suffix = data_price_postfix,
                    name = "$data_brand_name $data_series_name $data_model_name",
                    isCollection = false,
                    carId = data_id,
                    guidePrice = if (data_guide_price.isNullOrBlank()) "" else "指导价：$data_guide_price",
                    isSpecDetail = data_is_item_parameter == "1",
                    model = CompareModel(
                        data_brand_name,
                        "0",
                        data_series_name,
                        "0",
                        data_model_name,
                        "0",
                        checked = false
                    ),
                    createTime = data_created_time ?: ""
                )
            }
        }
    }
}
