/*
 * Turns a group-buying car detail into label/value rows for display. parse copies the status and
 * sign-up fields, then appends a row to configList for each non-empty vehicle attribute and fills
 * groupList with group-buying terms. Which terms appear, and their labels, depend on isAuthType.
 * Rows are appended in the order the checks run, so that order is the display order; title, media
 * and shop are not set by parse.
 */
package com.melrinix.marketing.ui.gruop

import com.blankj.utilcode.util.SpanUtils
import com.melrinix.marketing.ui.source.adapter.CarConfigInfo
import com.melrinix.marketing.ui.source.model.CarMedia
import com.melrinix.marketing.ui.source.model.CarShop
import com.melrinix.marketing.ui.source.model.CarTitle
import com.mx.draberex.ext.color

class GroupCarInfo {
    var title: CarTitle? = null
    var media: CarMedia? = null
    var configList: MutableList<CarConfigInfo> = mutableListOf()
    var shop: CarShop? = null
    var companion: GroupBuyingCompanion? = null
    var groupList: MutableList<CarConfigInfo> = mutableListOf()
    var authStatus: String = ""
    var authResult: String = ""
    var userId: String = ""
    var isJoin: Boolean = false
    var earnestPrice: String? = null

    /**
     * Appends to whatever configList and groupList already hold, and adds a row only when its
     * source value is present.
     */
    fun parse(car: GroupBuyingCarDetail, isAuthType: Boolean) {
        this.companion = GroupBuyingDateHelper.getCompanionForDetail(car)
        this.authStatus = car.data_status
        this.authResult = car.data_failed_reason
        this.userId = car.data_dealer_id
        // Only the exact string "1" counts as joined; empty or any other value leaves isJoin
        // false.
        this.isJoin = car.data_is_sign_up == "1"
        this.earnestPrice = car.data_earnest


        // A row is added when either side is non-empty, so an exterior "白" with an empty interior
        // shows as "白/".
        if (car.data_external_color.isNotEmpty() || car.data_interior_color.isNotEmpty()) {
            //外观内饰
            configList.add(CarConfigInfo("颜色", car.data_external_color + "/" + car.data_interior_color))
        }
        if (car.data_source_region.isNotEmpty()) {
            configList.add(CarConfigInfo("规格", car.data_source_region))
        }

        // Unlike the nullable checks below, this one uses isNullOrBlank, so a whitespace-only
        // validity is skipped; "30" becomes "30天".
        if (!car.data_car_validity.isNullOrBlank()) {
            configList.add(CarConfigInfo("车源有效期", car.data_car_validity + "天"))
        }
        if (!car.data_sales_status.isNullOrEmpty()) {
            configList.add(CarConfigInfo("车辆状态", car.data_sales_status))
        }
        if (!car.data_car_location.isNullOrEmpty()) {
            configList.add(CarConfigInfo("车辆所在地", car.data_car_location))
        }
        if (!car.data_sales_city.isNullOrEmpty()) {
            configList.add(CarConfigInfo("销售区域", car.data_sales_city))
        }
        if (car.data_formalities_comment.isNotEmpty()) {
            configList.add(CarConfigInfo("手续", car.data_formalities_comment))
        }
        if (!car.data_emission_standard.isNullOrEmpty()) {
            configList.add(CarConfigInfo("排放标准", car.data_emission_standard))
        }
        if (car.data_model_param_item.isNotEmpty()) {
            configList.add(CarConfigInfo("配置信息", car.data_model_param_item))
        }
        // The unit is appended to the raw value, so "500" shows as "500元".
        if (!car.data_buyer_pay_earnest.isNullOrEmpty()) {
            configList.add(CarConfigInfo("定金金额", car.data_buyer_pay_earnest + "元"))
        }
        // A rate of "20" shows as "20%".
        if (!car.data_frz_formalities_price_rate.isNullOrEmpty()) {
            configList.add(CarConfigInfo("手续押金", car.data_frz_formalities_price_rate + "%"))
        }
        if (!car.data_comment.isNullOrEmpty()) {
            // The remark is passed as orange-coloured styled text rather than a plain string; the
            // elvis fallback only satisfies the nullable type, since the check above already ruled
            // out null.
            val htmlBuilder = SpanUtils().append(car.data_comment ?: "").setForegroundColor(color("#FF9D0A")).create()
            configList.add(CarConfigInfo("备注", htmlBuilder))
        }
        // The auth branch adds start time, end time, stock as "库存数量", a hide-price row and "备注信息".
        // The other branch adds only stock and remark, under the shorter labels "库存" and "备注".
        if (isAuthType) {
            if (car.data_start_time.isNotEmpty()) {
                groupList.add(CarConfigInfo("开始时间", car.data_start_time))
            }
            if (car.data_end_time.isNotEmpty()) {
                groupList.add(CarConfigInfo("结束时间", car.data_end_time))
            }
            if (car.data_car_amount.isNotEmpty()) {
                groupList.add(CarConfigInfo("库存数量", car.data_car_amount))
            }
            // Always added in this branch: "是" only when the flag is "1", otherwise "否", including
            // when the flag is empty.
            groupList.add(CarConfigInfo("是否隐藏价格", if (car.data_is_price_hide == "1") "是" else "否"))
            if (car.data_remark.isNotEmpty()) {
                groupList.add(CarConfigInfo("备注信息", car.data_remark))
            }
        } else {
            if (car.data_car_amount.isNotEmpty()) {
                groupList.add(CarConfigInfo("库存", car.data_car_amount))
            }
            if (car.data_remark.isNotEmpty()) {
                groupList.add(CarConfigInfo("备注", car.data_remark))
            }
        }

    }
}
