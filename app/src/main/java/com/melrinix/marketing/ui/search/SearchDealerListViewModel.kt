/*
 * Supplies paged dealer search results for SearchDealerListFragment, reading the "keywords" param
 * that fragment sets.
 */
package com.melrinix.marketing.ui.search

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.dealer.adapter.SimpleDealer
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single
import java.util.HashMap

class SearchDealerListViewModel : BaseListViewModel<SimpleDealer>() {

    override fun getList(
        currentPage: Int,
        params: HashMap<String, String>
    ): Single<MxPage<SimpleDealer>> {
        val keywords = params["keywords"]
        // Pages are requested 20 at a time, and a missing keywords entry is passed on as null.
        return Api.getSearchDealerList(currentPage, 20, keywords).parsePage()
    }
}
