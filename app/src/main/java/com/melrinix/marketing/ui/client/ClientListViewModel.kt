/*
 * Loads one page of client items for the list screen. It requests up to 20 entries of the chosen
 * list type from the API. An unsuccessful response becomes an MxHttpException carrying the
 * server's message, and each returned bean is mapped to a ClientModel and wrapped in a PageModel.
 */
package com.melrinix.marketing.ui.client

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.PageModel
import com.melrinix.marketing.model.ErrorBody
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single

class ClientListViewModel : BaseListViewModel<ClientModel>() {
    override fun getList(
            currentPage: Int,
            params: java.util.HashMap<String, String>
    ): Single<MxPage<ClientModel>> {
        // Uses type "0" when params has no client_list_type entry.
        val clientType = params["client_list_type"] ?: "0"
        // The page size is fixed at 20 for every list type.
        return Api.getClientList(currentPage, 20, clientType)
                .flatMap {
                    if (it.isSuccessful) {
                        // A successful response with an empty body gives an empty page, not an
                        // error.
                        Single.just(it.body() ?: emptyList<ClientBean>())
                    } else {
                        it.errorBody()?.string()?.let { errorBody ->
                            val result = Gson().fromJson(errorBody, ErrorBody::class.java)
                            // Uses the parsed message when it is present and a generic one
                            // otherwise; a missing error body falls through to the network-error
                            // exception below.
                            Single.error(MxHttpException(result.message ?: "出错了"))
                        } ?: Single.error(MxHttpException("网络异常"))
                    }
                }
                .map { list ->
                    PageModel(list.map { ClientBean.parseSimpleCar(it) })
                }
    }

}
