package com.melrinix.marketing.model

/**
 * 投放城市补充数据类
 */
data class CommonPort(val city: String, val portId: String)
