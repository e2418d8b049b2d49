package com.melrinix.marketing.event

/**
 * 对比结果页移除了一个车型
 */
data class EventCompareRemoveModel(val id: String)
