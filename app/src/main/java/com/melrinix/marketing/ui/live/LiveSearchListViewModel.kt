/*
 * Supplies paged live-room search results for a list screen by fetching each page from the API
 * with the given keyword.
 */
package com.melrinix.marketing.ui.live

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.live.manage.LiveRoomBean
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage

import io.reactivex.Single

import java.util.HashMap

class LiveSearchListViewModel : BaseListViewModel<LiveRoomBean>() {
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<LiveRoomBean>> {
        // Pages hold 20 items each, and a missing "keywords" entry is sent as an empty keyword.
        return Api.getLiveSearchList(currentPage, 20, params["keywords"] ?: "")
            .parsePage()
    }
}
