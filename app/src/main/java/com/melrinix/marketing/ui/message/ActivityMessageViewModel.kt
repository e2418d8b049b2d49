/*
 * Supplies pages of activity messages to the base list view model by requesting the given page
 * from the API and converting the response with parsePage.
 */
package com.melrinix.marketing.ui.message

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.message.adapter.ActivityMessage
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single
import java.util.HashMap

class ActivityMessageViewModel : BaseListViewModel<ActivityMessage>() {
    /**
     * The params map is ignored; only the page number reaches the request.
     */
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<ActivityMessage>> {
        return Api.getActivityMessageList(currentPage).parsePage()
    }
}
