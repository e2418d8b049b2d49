/*
 * Intent extra keys shared by the dealer city and dealer list screens.
 */
package com.melrinix.marketing.ui.dealer

const val KEY_SHOP_CATEGORY_ID = "category_id"

const val KEY_SHOP_PROVINCE = "province"

const val KEY_SHOP_CITY_NAME = "city_name"

const val KEY_SHOP_PORT_ID = "port_id"

const val KEY_PORT_BRAND_ID = "port_brand_id"
