/*
 * Holds one client car record as flat string fields, plus an Int platform-protection flag and a
 * list of special car types, and converts it into a ClientModel. parseSimpleCar copies most fields
 * into a SimpleCar and calls initTagList on it. It then wraps that SimpleCar with the id, copy
 * source id, status, port-list flag and port price, which stay outside it.
 */
package com.melrinix.marketing.ui.client

import com.melrinix.marketing.model.SimpleCar

data class ClientBean(
    val data_id:String,
    val data_copy_car_source_id:String,
    val data_price:String,
    val data_currency:String,
    val data_brand_name:String,
    val data_series_name:String,
    val data_model_name:String,
    val data_source_region:String,
    val data_external_color:String,
    val data_interior_color:String,
    val data_car_type:String,
    val data_source_type:String,
    val data_is_platform_protection:Int,
    val data_cover_image_url:String,
    val data_is_image_url:String,
    val data_special_car_type_list:List<String>,
    val data_price_postfix:String,
    val data_price_prefix:String,
    val data_status:String,
    val data_is_show_port_car_list:String,
    val data_port_price:String,
    val data_guide_price:String,
    val data_dealer_name:String,
    val data_comment:String,
    val data_payment_type:String
) {
    companion object {
        fun parseSimpleCar(bean: ClientBean):ClientModel {
            // The arguments are positional and mostly String, so swapping two of them would still
            // compile. The special type list goes last here, though it is declared earlier in the
            // bean.
            val simpleCar = SimpleCar(
                bean.data_id,
                bean.data_price,
                bean.data_currency,
                bean.data_brand_name,
                bean.data_series_name,
                bean.data_model_name,
                bean.data_source_region,
                bean.data_external_color,
                bean.data_interior_color,
                bean.data_car_type,
                bean.data_source_type,
                bean.data_is_platform_protection,
                bean.data_cover_image_url,
                bean.data_is_image_url,
                bean.data_price_postfix,
                bean.data_price_prefix,
                bean.data_guide_price,
                bean.data_dealer_name,
                bean.data_comment,
                bean.data_payment_type,
                bean.data_special_car_type_list)
            // Runs on the new SimpleCar before it is wrapped, so the returned model always holds
            // it after this call.
            simpleCar.initTagList()
            return ClientModel(bean.data_id,bean.data_copy_car_source_id,bean.data_status,simpleCar,bean.data_is_show_port_car_list,bean.data_port_price)
        }
    }
}
