/*
 * Loads playback pages of 20 items from Api.getLivePlayback, filtered by the id, tag and room
 * params set by the fragment. Absent params are passed as null.
 */
package com.melrinix.marketing.ui.live.play

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.live.adapter.LivePlayback
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single

class LivePlaybackViewModel : BaseListViewModel<LivePlayback>() {
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<LivePlayback>> {
        return Api.getLivePlayback(currentPage, 20, params["id"], params["tag"], params["room"]).parsePage()
    }

}
