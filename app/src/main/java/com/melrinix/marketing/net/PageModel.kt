/*
 * MxPage backed by a fixed list and an optional companion value; hasMore reports true for every
 * page, including the one from emptyPage.
 */
package com.melrinix.marketing.net

import com.mx.draberex.ui.list.MxPage

data class PageModel<T>(
    val list: List<T>,
    val companion: Any? = null
) : MxPage<T> {
    override fun hasMore(): Boolean {
        return true
    }

    override fun getPageList(): List<T> = list

    override fun getCompanionObject(): Any? = companion

    companion object {
        fun <T> emptyPage(): PageModel<T> {
            return PageModel(emptyList())
        }
    }
}
