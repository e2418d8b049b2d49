/*
 * A filter option: title is shown, param is compared with checkedParam.
 */
package com.melrinix.marketing.ui.shop.adapter

data class ShopEvaType(
    val title: String,
    val param: String?
)
