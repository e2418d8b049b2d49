/*
 * Holds the rows shown for a group-buying car. parseConfig turns a CarDetailShow into label/value
 * CarConfigInfo rows appended to configList, while media, title and shop are set separately.
 */
package com.melrinix.marketing.ui.gruop

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.ui.source.adapter.CarConfigInfo
import com.melrinix.marketing.ui.source.model.CarMedia
import com.melrinix.marketing.ui.source.model.CarShop
import com.melrinix.marketing.ui.source.model.CarTitle

class GroupBuyingCarInfo {

    var configList = mutableListOf<CarConfigInfo>()

    var groupInfoList = mutableListOf<CarConfigInfo>()

    var media: CarMedia? = null
        set(value) {
            field = value
        }

    var title: CarTitle? = null
        set(value) {
            field = value
        }

    var shop: CarShop? = null
        set(value) {
            field = value
        }

    /**
     * Appends without clearing, so a second call adds every row again. Color, spec, formalities
     * and configuration rows appear only when their text is non-empty; the vehicle status row is
     * always added.
     */
    fun parseConfig(car: CarDetailShow) {
        // Either color alone is enough; an external color X with an empty interior gives "X/".
        if (car.data_external_color.isNotEmpty() || car.data_interior_color.isNotEmpty()) {
            configList.add(CarConfigInfo("颜色", "${car.data_external_color}/${car.data_interior_color}"))
        }
        if (car.data_source_region.isNotEmpty()) {
            configList.add(CarConfigInfo("规格", car.data_source_region))
        }

        // Status A, emission B and amount 3 give "A/B/3台"; a non-empty selling-vehicles value S
        // goes between status and emission, giving "A/S/B/3台".
        val carStatus = if (car.data_selling_vehicles.isNullOrEmpty()) {
            CarConfigInfo("车辆状态", "${car.data_sales_status}/${car.data_emission_standard}/${car.data_car_amount}台")
        } else {
            CarConfigInfo(
                "车辆状态",
                "${car.data_sales_status}/${car.data_selling_vehicles}/${car.data_emission_standard}/${car.data_car_amount}台"
            )
        }
        configList.add(carStatus)

        if (car.data_formalities_comment.isNotEmpty()) {
            configList.add(CarConfigInfo("手续", car.data_formalities_comment))
        }
        if (car.data_model_param_item.isNotEmpty()) {
            configList.add(CarConfigInfo("配置信息", car.data_model_param_item))
        }
    }

}
