/*
 * Order button data that carries its own click handler instead of a type; backgroundRes is exposed
 * read-only as btnBackgroundRes.
 */
package com.melrinix.marketing.widget

import com.melrinix.marketing.R
import com.mx.draberex.ext.color

class OrderButton2(
    val title: String,
    val handler: () -> Unit,
    val enable: Boolean = true,
    val textColor: Int = "#505050".color(),
    backgroundRes: Int = R.drawable.btn_car_model_list_handler
) {
    val btnBackgroundRes: Int = backgroundRes
}
