/*
 * Loads the replay videos of one live history entry, twenty per page, using the id that the
 * activity put into params. parsePage turns each response into the page type that the base list
 * expects.
 */
package com.melrinix.marketing.ui.live

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.live.adapter.LiveHistoryVideo
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single
import java.util.HashMap

class LiveHistoryVideoViewModel : BaseListViewModel<LiveHistoryVideo>() {

    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<LiveHistoryVideo>> {
        val id = params["id"]
        return Api.getMyLiveHistoryVideo(currentPage, 20, id)
                .parsePage()
    }
}
