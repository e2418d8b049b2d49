/*
 * Turns the string params stored by the list fragment into one page request, with a fixed page
 * size of 20. A group_buying value of "true" sends the request to the group order API. Any other
 * value, or no value, sends it to the regular order API. Both results are converted with
 * parsePage.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.net.ApiGroup
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.order2.adapter.OrderBean2
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single

class OrderListViewModel : BaseListViewModel<OrderBean2>() {

    override fun getList(
        currentPage: Int,
        params: HashMap<String, String>
    ): Single<MxPage<OrderBean2>> {
        // A missing key gives null, which is not equal to "true", so the request defaults to
        // regular orders.
        val isGroupBuying = params["group_buying"] == true.toString()
        val orderType = params["orderType"] ?: "0"
        val keywords = params["keywords"]
        // keywords and createdTime stay null until the activity's filters supply them.
        val createdTime = params["createdTime"]
        return if (isGroupBuying) {
            ApiGroup.getGroupOrderList(currentPage, 20, orderType, keywords, createdTime)
                .parsePage()
        } else {
            ApiOrder.getOrderList(currentPage, 20, orderType, keywords, createdTime)
                .parsePage()
        }
    }
}
