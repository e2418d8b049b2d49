package com.mx.draberex.ui.list

/**
 * 数据刷新事件
 * @property data List<T>
 * @property pageNum Int
 */
data class RefreshPageData<T>(val data: List<T>, val pageNum: Int)
