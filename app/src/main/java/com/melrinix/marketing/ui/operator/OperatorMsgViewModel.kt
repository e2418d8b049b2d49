/*
 * Loads operator messages for the base list view model, one page at a time, 20 items per page,
 * from the order API. parsePage turns each response into an MxPage; the params map passed in is
 * not used.
 */
package com.melrinix.marketing.ui.operator

import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.operator.adapter.OperatorMsg
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single
import java.util.HashMap

class OperatorMsgViewModel : BaseListViewModel<OperatorMsg>() {
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<OperatorMsg>> {
        return ApiOrder.getOperatorMsgList(currentPage, 20)
                .parsePage()
    }
}
