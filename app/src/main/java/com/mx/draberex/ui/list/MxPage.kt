/*
 * One loaded page: its items, whether another page follows, and optional extra data.
 */
package com.mx.draberex.ui.list

/**
 * 一页列表数据
 */
interface MxPage<T> {
    fun getPageList(): List<T>

    /**
     * false once the last page has been loaded.
     */
    fun hasMore(): Boolean

    /**
     * Extra data sent with the page, handed to BaseListViewModel.onCompanionObjectLoaded.
     */
    fun getCompanionObject(): Any?
}
