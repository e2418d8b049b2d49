/*
 * Supplies list pages by requesting culture entries for AppHolder.dealerId at the given page and
 * converting the reply with parsePage; the params map is ignored.
 */
package com.melrinix.marketing.ui.culture

import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.culture.adapter.CultureBean
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single

class CultureViewModel : BaseListViewModel<CultureBean>() {
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<CultureBean>> {
        return Api.getCultureList(currentPage, AppHolder.dealerId).parsePage()
    }
}
