/*
 * Turns a CarDetailShow into a compare entry: whether comparison is offered, plus the brand,
 * series and model it concerns.
 */
package com.melrinix.marketing.ui.source.model

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.ui.compare.adapter.CompareModel

data class CarCompare(
    val show: Boolean,
    val model: CompareModel
) {


    companion object {
        fun parseCarCompare(car: CarDetailShow): CarCompare {
            // show is true only for the exact string "1"; a missing brand or series id falls back
            // to "0".
            return CarCompare(
                car.data_is_contrast == "1", CompareModel(
                    car.data_brand_name,
                    car.data_brand_id ?: "0",
                    car.data_series_name,
                    car.data_series_id ?: "0",
                    car.data_model_name,
                    car.data_model_id,
                    true
                )
            )
        }
    }

}
