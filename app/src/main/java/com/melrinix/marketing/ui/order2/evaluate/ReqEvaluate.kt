/*
 * Carries an order evaluation request; every field is nullable and defaults to null.
 */
package com.melrinix.marketing.ui.order2.evaluate

class ReqEvaluate(
    var data_order_id:String? = null,
    var data_car:String? = null,
    var data_man:String? = null,
    var data_logistics:String? = null,
    var data_content:String? = null,
    var data_image_url:String? = null,
)
