/*
 * Fetches one page of group-buying items, ten per page, using the status key from params["type"].
 * It hands the page's items to GroupBuyingDateHelper and then returns the same page object.
 */
package com.melrinix.marketing.ui.gruop

import com.melrinix.marketing.net.ApiGroup
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.gruop.adapter.GroupBuying
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage

import io.reactivex.Single

class GroupBuyingListViewModel:BaseListViewModel<GroupBuying>() {
    override fun getList(
        currentPage: Int,
        params: HashMap<String, String>
    ): Single<MxPage<GroupBuying>> {
        return ApiGroup.getGroupBuyingList(currentPage,10,params["type"]).parsePage<GroupBuying>()
            .map {
            GroupBuyingDateHelper.addGroupBuyingCompanion(it.getPageList())
            it
        }
    }
}
