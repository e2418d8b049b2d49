package com.melrinix.marketing.utils

/**
 * 添加点击日志
 */
data class PageClickLog(val page: String, val type: String, val value: String?)
