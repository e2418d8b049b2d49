/*
 * Holds one car listing as raw server fields and turns some of them into display text. Calling
 * initTagList fills the three mutable show fields: up to three tags, a slash-joined description
 * and a guide-price line. Until it runs, those fields stay null, so callers must call it before
 * reading them.
 */
package com.melrinix.marketing.model

import android.text.TextUtils
import com.melrinix.marketing.ui.create.CarCreateType

/**
 * The vals are immutable input, while showTagList, showDesc and showGuide are only written by
 * initTagList, and calling it again rebuilds all three.
 */
data class SimpleCar(
    val data_id: String,
    val data_price: String,
    val data_currency: String,
    val data_brand_name: String,
    val data_series_name: String,
    val data_model_name: String,
    val data_source_region: String,
    val data_external_color: String,
    val data_interior_color: String,
    val data_car_type: String,//二手车还是新车
    val data_source_type: String,
    val data_is_platform_protection: Int,
    val data_cover_image_url: String,
    val data_is_image_url: String,
    val data_price_postfix: String,//价格单位
    val data_price_prefix: String,
    val data_guide_price: String?,//指导价
    val data_dealer_name: String?,
    val data_comment: String?,
    val data_payment_type: String?,//是否是金资币支持
    val data_special_car_type_list: List<String>,//展会、业绩、超低价
    val data_created_time: String? = null,

    val data_comment_all: String? = null,//逗号分隔的标签
    val data_formalities_comment: String? = null,//过户
    val data_sales_city: String? = null,//销售城市
    val data_car_location: String? = null,//车辆所在地
    val data_price_type: String? = null,
    val data_price_type_value: String? = null,

    var showTagList: List<CarTag>? = null,//只用来展示的标签
    var showDesc: String? = null,//展示的描述
    var showGuide: String? = null,//展示的指导价
) {

    fun initTagList() {
        //tag列表，最多3个
        val list = mutableListOf<CarTag>()
        // The list is assigned before it is filled, so the later adds still show up through
        // showTagList.
        showTagList = list
        // TextUtils.equals accepts a null payment type, and a match puts this tag first, ahead of
        // the comment labels.
        if (TextUtils.equals(data_payment_type, CarCreateType.JZB_SOURCE.id)) {//是否是金资币支持
            list.add(
                CarTag.defaultFlag(
                    "担保交易"
                )
            )
        }
        data_comment_all?.run {
            // Empty labels are dropped, so "a,,b" yields a and b.
            val labelList = split(",").filter { it.isNotEmpty() }
            labelList.forEach {
                // The cap counts the payment tag too: with it present, "a,b,c" adds only a and b.
                if (list.size < 3) {
                    list.add(
                        CarTag.defaultFlag(
                            it
                        )
                    )
                }
            }
        }


        //内容描述

        showDesc = ""
        listOf(
            (data_formalities_comment ?: ""),
            (if (data_sales_city.isNullOrEmpty()) "" else "销$data_sales_city"),
            (if (data_car_location.isNullOrEmpty()) "" else "车在$data_car_location"),
        ).filter{it.isNotEmpty()}.forEach {
            // Each part gets a trailing slash, e.g. "可过户/销上海/", and the next line strips the last
            // one, giving "可过户/销上海". When every part is empty, the description stays "".
            showDesc += "$it/"
        }
        showDesc=showDesc?.substringBeforeLast("/")

        //指导价
        if (data_guide_price.isNullOrEmpty()) {
            showGuide = ""
        } else {
            var tempValue = ""
            // Any other price type leaves tempValue empty, so the line ends with the guide price
            // and a space.
            when (data_price_type) {
                "PREFERENTIAL" -> {
                    tempValue = "/ 下$data_price_type_value" + "万"
                }
                "POINT" -> {
                    tempValue = "/ 下$data_price_type_value" + "点"
                }
                "PREMIUM" -> {
                    tempValue = "/ 上$data_price_type_value" + "万"
                }
            }
            // For example, guide price 30 with POINT and value 5 gives "指导价：30 / 下5点".
            showGuide = "指导价：$data_guide_price " + tempValue
        }
    }

}
