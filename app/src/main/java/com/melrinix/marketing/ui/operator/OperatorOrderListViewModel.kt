/*
 * Supplies paged operator orders to the generic list view model: the base class calls getList with
 * a page number and a filter map, and gets back a Single of a parsed page of OrderBean2.
 */
package com.melrinix.marketing.ui.operator

import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.order2.adapter.OrderBean2
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage

import io.reactivex.Single

import java.util.HashMap

class OperatorOrderListViewModel : BaseListViewModel<OrderBean2>() {
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<OrderBean2>> {
        // A missing orderType falls back to "0", while missing keywords and createdTime are passed
        // on as null.
        val orderType = params["orderType"] ?: "0"
        val keywords = params["keywords"]
        val createdTime = params["createdTime"]
        // Page size is fixed at 20 here.
        return ApiOrder.getOperatorOrderList(currentPage, 20, orderType, keywords, createdTime)
                .parsePage()
    }
}
