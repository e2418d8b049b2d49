@file:JvmName("SelectLogisticsLocationActivityKt")

package com.melrinix.marketing.ui.logistics

/**
 * 选择地点结果的Intent key
 */
const val KEY_SELECT_START_LOCATION = "start"
const val KEY_SELECT_END_LOCATION = "end"

/**
 * The two request codes differ so the caller can tell a start result from an end result.
 */
const val REQ_SELECT_START_LOCATION = 2323
const val REQ_SELECT_END_LOCATION = 3434
