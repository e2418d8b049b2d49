/*
 * Supplies pages of bills to the base list view model, asking for 20 per page filtered by the type
 * the activity put into the params.
 */
package com.melrinix.marketing.ui.live

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.live.adapter.Bill
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single
import java.util.HashMap

class BillViewModel : BaseListViewModel<Bill>(){


    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<Bill>> {
        val type = params["type"]
        // The type is null if no type was ever chosen and an empty string after picking the first
        // entry, and it is passed on to the API as it is.
        return Api.getBillList(currentPage, 20,type).parsePage()
    }
}
