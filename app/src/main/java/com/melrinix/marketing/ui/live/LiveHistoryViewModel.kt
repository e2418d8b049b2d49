/*
 * Loads live history entries twenty per page for the history list screen, converting each response
 * with parsePage. The params map is not used.
 */
package com.melrinix.marketing.ui.live

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.live.adapter.LiveHistory
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single
import java.util.HashMap

class LiveHistoryViewModel : BaseListViewModel<LiveHistory>() {

    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<LiveHistory>> {
        return Api.getMyLiveHistory(currentPage, 20)
                .parsePage()
    }
}
