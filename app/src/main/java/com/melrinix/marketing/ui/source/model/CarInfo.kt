/*
 * Collects the rows of a car detail screen. parseConfig turns a CarDetailShow into label/value
 * rows in configList, and parseCost turns a CostInfo into cost rows in costInfo. The other fields
 * hold section models that are set elsewhere. Both parse methods append to the existing lists, so
 * calling either one twice repeats its rows.
 */
package com.melrinix.marketing.ui.source.model

import com.blankj.utilcode.util.SpanUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.ui.source.adapter.CarConfigInfo
import com.mx.draberex.ext.color

class CarInfo {

    var title: CarTitle? = null
    var media: CarMedia? = null
    var shop: CarShop? = null
    var carChat: CarChat? = null
    var bottom: CarBottom? = null
    var compare: CarCompare? = null
    /**
     * Row order here follows the order of the checks in parseConfig. An empty list means
     * parseConfig has not run or every field was empty.
     */
    var configList = mutableListOf<CarConfigInfo>()
    var costInfo = mutableListOf<CarConfigInfo>()

    fun parseConfig(car: CarDetailShow) {
        // A colour row appears when either colour is set, and the missing side stays empty:
        // exterior "White" with no interior gives "White/".
        if (car.data_external_color.length > 0 || car.data_interior_color.length > 0) {
            configList.add(CarConfigInfo("颜色", car.data_external_color + "/" + car.data_interior_color))
        }
        if (car.data_source_region.length > 0) {
            configList.add(CarConfigInfo("规格", car.data_source_region))
        }
        // Unlike the other checks, this one allows null and also skips whitespace-only values; the
        // value gets a day suffix.
        if (!car.data_car_validity.isNullOrBlank()) {
            configList.add(CarConfigInfo("车源有效期", car.data_car_validity + "天"))
        }
        if (car.data_sales_status.length > 0) {
            configList.add(CarConfigInfo("车辆状态", car.data_sales_status))
        }
        if (car.data_car_location.length > 0) {
            configList.add(CarConfigInfo("车辆所在地", car.data_car_location))
        }
        if (car.data_sales_city.length > 0) {
            configList.add(CarConfigInfo("销售区域", car.data_sales_city))
        }
        if (car.data_formalities_comment.length > 0) {
            configList.add(CarConfigInfo("手续", car.data_formalities_comment))
        }

        if (car.data_emission_standard.length > 0) {
            configList.add(CarConfigInfo("排放标准", car.data_emission_standard))
        }
        if (car.data_model_param_item.length > 0) {
            configList.add(CarConfigInfo("配置信息", car.data_model_param_item))
        }

        // The earnest and deposit rows append their unit, so "20" as a rate shows as "20%".
        if (car.data_buyer_pay_earnest.length > 0) {
            configList.add(
                CarConfigInfo(
                    "定金金额",
                    car.data_buyer_pay_earnest + "元"
                )
            )
        }
        if (car.data_frz_formalities_price_rate.length > 0) {
            configList.add(
                CarConfigInfo(
                    "手续押金",
                    car.data_frz_formalities_price_rate + "%"
                )
            )
        }
        if (car.data_remark.length > 0 || car.data_comment.length > 0) {
            // Built when either the remark or the comment exists. The two are coloured differently
            // and joined by a space, so an empty remark leaves a leading space.
            var sb = SpanUtils()
                .append(car.data_remark)
                .setForegroundColor(color(R.color.black_33))
                .append(" ")
                .append(car.data_comment)
                .setForegroundColor(color("#FF9D0A"))
                .create()
            configList.add(CarConfigInfo("备注", sb))
        }
    }

    fun parseCost(cost: CostInfo) {
        // Unlike parseConfig, every row is added whatever its value, so a null cost still shows
        // its unit text alone, such as " 元/天".
        val data = listOf(
            CarConfigInfo("展厅名称", cost.data_exhibition_hall_name),
            CarConfigInfo(
                "展厅成本", SpanUtils()
                    .append(cost.data_exhibition_hall_cost ?: "")
                    .append(" 元/天")
                    .setForegroundColor(color("#F62727"))
                    .create()
            ),

            CarConfigInfo("仓库名称", cost.data_warehouse_name),
            CarConfigInfo(
                "仓库成本", SpanUtils()
                    .append(cost.data_warehouse_cost ?: "")
                    .append(" 元/天")
                    .setForegroundColor(color("#F62727"))
                    .create()
            ),

            CarConfigInfo(
                "金融成本", SpanUtils()
                    .append(cost.data_financial_cost ?: "")
                    .append(" 元/天")
                    .setForegroundColor(color("#F62727"))
                    .create()
            ),
            CarConfigInfo("金融起始日期", cost.data_financial_start_time),
            CarConfigInfo("金融终止日期", cost.data_financial_end_time),

            CarConfigInfo(
                "手续费", SpanUtils()
                    .append(cost.data_service_fee ?: "")
                    .append(" 元")
                    .setForegroundColor(color("#F62727"))
                    .create()
            )
        )
        // Appends rather than replaces, so a second call doubles the cost rows.
        this.costInfo.addAll(data)
    }
}
