/*
 * Flattens a CarDetailShow into the fields a chat card shows: dealer identity, a one-line car
 * name, the colour pair, spec, a short description and the price parts. It keeps the full detail
 * object in carDetail for later use.
 */
package com.melrinix.marketing.ui.source.model

import com.melrinix.marketing.model.CarDetailShow

data class CarChat(
    val id: String, val name: String, val carName: String,
    val carColor: String, val carSpec: String, val carDesc: String,
    val data_price: String, val data_price_prefix: String, val data_price_postfix: String,
    val carGuidePrice: String, val carDealer: String,
    val carId: String,
    var carDetail: CarDetailShow
) {

    companion object {

        fun parseCarChat(car: CarDetailShow): CarChat {
            // Each non-empty part gets a trailing "/" and the last slash is cut off, so comment
            // "A", city "B" and no location give "A/销B". When every part is empty the fold yields
            // "", which has no slash and stays "".
            var carDesc =
                arrayOf(
                    car.data_formalities_comment ?: "",
                    if (car.data_sales_city.isNullOrEmpty()) "" else "销${car.data_sales_city}",
                    if (car.data_car_location.isNullOrEmpty()) "" else "车在${car.data_car_location}"
                ).filter { it.isNotEmpty() }.fold("") { acc, any ->
                    "$acc$any/"
                }.substringBeforeLast("/")

            return CarChat(
                car.data_dealer_id,
                car.data_dealer_name,
                "${car.data_brand_name + " " + car.data_series_name + " " + car.data_model_name}",
                "${car?.data_external_color}/${car?.data_interior_color}",
                car.data_source_region,
                carDesc,
                car.data_price,
                car.data_price_prefix,
                car.data_price_postfix,
                ParamValue.guidePrice(car),
                car.data_dealer_name,
                car.data_id,
                car
            )
        }
    }
}
