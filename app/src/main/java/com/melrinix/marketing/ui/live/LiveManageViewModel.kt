/*
 * Supplies this screen's paged list by requesting 20 items per page from the API and converting it
 * with parsePage; the params map is ignored.
 */
package com.melrinix.marketing.ui.live

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.live.adapter.LiveItem
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single

class LiveManageViewModel : BaseListViewModel<LiveItem>() {
    override fun getList(
        currentPage: Int,
        params: HashMap<String, String>,
    ): Single<MxPage<LiveItem>> = Api.getLiveList(currentPage, 20).parsePage()
}
