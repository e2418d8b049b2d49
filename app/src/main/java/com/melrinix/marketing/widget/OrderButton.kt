/*
 * Deprecated data for one order button: label, type reported on click, enabled flag, text color
 * int and background drawable resource.
 */
package com.melrinix.marketing.widget

import com.melrinix.marketing.R
import com.mx.draberex.ext.color

@Deprecated(message = "订单改版")
class OrderButton(
    val title: String,
    val btnType: OrderButtonType,
    val enable: Boolean = true,
    val textColor: Int = "#505050".color(),
    val btnBackgroundRes: Int = R.drawable.btn_car_model_list_handler
)
