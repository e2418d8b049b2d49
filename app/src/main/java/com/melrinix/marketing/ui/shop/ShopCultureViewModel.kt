/*
 * Fetches a shop's culture list and wraps it as a single page with no companion object and no
 * further pages.
 */
package com.melrinix.marketing.ui.shop

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.culture.adapter.CultureBean
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single
import java.util.HashMap

class ShopCultureViewModel : BaseListViewModel<CultureBean>() {

    override fun getList(
        currentPage: Int,
        params: HashMap<String, String>
    ): Single<MxPage<CultureBean>> {
        // A response that is not successful becomes an MxHttpException carrying the server's error
        // message, or a generic message when the error body is absent.
        return Api.getCultureList(currentPage, params["id"]).flatMap {
            return@flatMap if (it.isSuccessful) {
                Single.just(it.body() ?: ArrayList::class.java.newInstance() as List<CultureBean>)
            } else {
                val string = it.errorBody()?.string()
                return@flatMap if (string == null) {
                    Single.error(MxHttpException("网络异常"))
                } else {
                    val errorBody = com.google.gson.Gson().fromJson(string, ErrorBody::class.java)
                    Single.error(MxHttpException(errorBody.message ?: "出错了"))
                }
            }
        }.map {
            object : MxPage<CultureBean> {
                override fun getCompanionObject(): Any? = null

                override fun hasMore() = false

                /**
                 * Only the first entry is kept: a response of three entries yields a one-item
                 * page, and an empty list or a null first entry yields an empty page.
                 */
                override fun getPageList(): List<CultureBean> = if (it.getOrNull(0) == null) emptyList() else listOf(it[0])
            }
        }
    }
}
