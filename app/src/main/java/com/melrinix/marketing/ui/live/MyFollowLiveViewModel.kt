/*
 * Supplies the pages for MyFollowLiveActivity: the list base class asks getList for a page number,
 * and the request fetches 20 followed rooms per page, converted by parsePage.
 */
package com.melrinix.marketing.ui.live

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.live.manage.LiveRoomBean
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage

import io.reactivex.Single

import java.util.HashMap

class MyFollowLiveViewModel:BaseListViewModel<LiveRoomBean>() {
    /**
     * The params map is not passed on; only currentPage and the fixed size 20 reach the request.
     */
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<LiveRoomBean>> {
        return Api.getLiveFollowList(currentPage,20).flatMap(parsePage())
    }
}
