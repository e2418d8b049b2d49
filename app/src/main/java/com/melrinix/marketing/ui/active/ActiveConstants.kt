/*
 * Keys for the filter parameter map read by the active list requests.
 */
package com.melrinix.marketing.ui.active

const val KEY_PARAM_DEALER_NAME = "dealer_name"

const val KEY_PARAM_PORT = "portId"
const val KEY_PARAM_REGION = "region"
const val KEY_PARAM_DEALER = "dealerId"
const val KEY_PARAM_BRAND = "brandId"
