/*
 * Builds one page of short videos. It reads "id", "tag" and "room" from the params and calls
 * Api.getShortVideo with the page number and a page size of 20. The "tag" value stays null until a
 * chip is tapped. The response is turned into an MxPage with parsePage.
 */
package com.melrinix.marketing.ui.live.play

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.live.adapter.ShortVideo
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single
import java.util.HashMap

/**
 * 查看回放
 */
class LiveShortVideoViewModel : BaseListViewModel<ShortVideo>() {

    override fun getList(
        currentPage: Int,
        params: HashMap<String, String>
    ): Single<MxPage<ShortVideo>> {
        val id = params["id"]
        val tag = params["tag"]
        val room = params["room"]
        return Api.getShortVideo(
            currentPage,
            20,
            id,
            tag,
            room
        ).parsePage()
    }

}
