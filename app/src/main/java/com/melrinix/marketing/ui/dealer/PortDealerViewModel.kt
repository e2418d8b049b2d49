/*
 * Requests port dealers using the category_id and province params and ignores currentPage. It then
 * unwraps the HTTP response and maps the list to a single page.
 */
package com.melrinix.marketing.ui.dealer

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.dealer.adapter.PortDealer
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single

class PortDealerViewModel : BaseListViewModel<PortDealer>() {
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<PortDealer>> {
        return Api.getPortDealer(params["category_id"], params["province"])
            .flatMap(PortDealerParseHttp<List<PortDealer>>(ArrayList::class.java))
            .map(PortDealerPageMapper)
    }
}
