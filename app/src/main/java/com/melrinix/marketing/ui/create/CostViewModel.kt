/*
 * Supplies the cost list's pages by calling the car cost API for the requested page and parsing
 * each response into an MxPage.
 */
package com.melrinix.marketing.ui.create

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.publish.PublishBean
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single

class CostViewModel : BaseListViewModel<PublishBean>() {
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<PublishBean>> {
        // The page size is always 20, and params is not used, so only currentPage changes the
        // request.
        return Api.getCarCostList(currentPage, 20)
                .parsePage()
    }
}
