/*
 * Turns a flat PublishBean of data_-prefixed fields into a PublishModel that wraps a SimpleCar.
 * parseSimpleCar copies the vehicle fields into a SimpleCar, calls initTagList on it, and then
 * wraps the car with the listing's status, title and fee fields.
 */
package com.melrinix.marketing.ui.publish

import com.melrinix.marketing.model.SimpleCar

data class PublishBean(
    val data_id: String,
    val data_copy_car_source_id: String,
    val data_title: String,
    val data_price:String,
    val data_currency:String,
    val data_brand_name: String,
    val data_series_name: String,
    val data_model_name: String,
    val data_source_region: String,
    val data_external_color: String,
    val data_interior_color: String,
    val data_car_type:String,
    val data_source_type: String,
    val data_is_platform_protection:Int,
    val data_cover_image_url: String,
    val data_is_image_url: String,
    val data_special_car_type_list:List<String>,
    val data_status:String,
    val data_special_car_status: String,
    val data_price_postfix:String,
    val data_price_prefix:String,
    val data_failed_reason:String,
    val data_operating_cost_fee:String,
    val data_guide_price: String,
    val data_dealer_name:String,
    val data_comment: String,
    val data_payment_type: String
) {

  companion object {
    fun parseSimpleCar(bean: PublishBean): PublishModel {
      // The arguments are positional and almost all are Strings, so a reordering here would swap
      // values without a compile error.
      val car = SimpleCar(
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
          bean.data_special_car_type_list
      )

      // This runs once on the finished SimpleCar, before the car is placed in the PublishModel.
      car.initTagList()

      // data_id is given to both the model and the car, so each holds the same identifier.
      return PublishModel(
          bean.data_id,
          bean.data_copy_car_source_id,
          bean.data_title,
          bean.data_status,
          bean.data_special_car_status,
          car,
          bean.data_failed_reason,
          bean.data_operating_cost_fee
      )
    }
  }
}
