package com.melrinix.marketing.ui.gruop

import com.melrinix.marketing.net.ApiGroup
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.gruop.adapter.GroupBuying
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single

class MyGroupBuyingViewModel : BaseListViewModel<GroupBuying>() {
    /**
     * Requests pages of 10 and ignores params. Each page's list is passed to
     * addGroupBuyingCompanion, and the same page object is then passed on to the list.
     */
    override fun getList(
        currentPage: Int,
        params: HashMap<String, String>
    ): Single<MxPage<GroupBuying>> = ApiGroup.getMyGroupBuyingList(currentPage, 10).parsePage<GroupBuying>()
        .map {
            GroupBuyingDateHelper.addGroupBuyingCompanion(it.getPageList())
            it
        }

}
