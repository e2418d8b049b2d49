/*
 * Fetches dealer pages from the API, turning the filter params collected by the list screen into
 * request arguments.
 */
package com.melrinix.marketing.ui.dealer

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.dealer.adapter.SimpleDealer
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single

class DealerListViewModel : BaseListViewModel<SimpleDealer>() {
    override fun getList(
        currentPage: Int,
        params: HashMap<String, String>
    ): Single<MxPage<SimpleDealer>> {
        val typeId = params["category_id"]
        val portId = params["port_id"]
        val level = params["level"]
        val modelId = params["brand"]
        // Pages hold 20 items. Any filter key absent from params is passed as null, and the
        // "brand" entry is passed as modelId.
        return Api.getSimpleDealerList(currentPage, 20, typeId, portId, level, modelId)
            .flatMap(parsePage())
    }
}
