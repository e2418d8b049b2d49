/*
 * Feeds the message screen's paged list of order notices from the API.
 */
package com.melrinix.marketing.ui.message

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.message.adapter.OrderMessage
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single
import java.util.HashMap

class OrderMessageViewModel : BaseListViewModel<OrderMessage>() {
    /**
     * Only the page number reaches the request.
     */
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<OrderMessage>> {
        // The params map is ignored. The response is turned into an MxPage by parsePage.
        return Api.getOrderMessageList(currentPage).parsePage()
    }
}
