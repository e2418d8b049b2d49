/*
 * Loads one page of published cars. It reads the list type from params, requests 20 items, turns
 * HTTP failures into MxHttpException with the server's message, and maps each PublishBean to a
 * PublishModel inside a PageModel.
 */
package com.melrinix.marketing.ui.publish

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.PageModel
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single

class PublishedViewModel : BaseListViewModel<PublishModel>() {
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<PublishModel>> {

        // A missing key falls back to "0".
        val status = params[KEY_PUBLISH_LIST_TYPE] ?: "0"

        return Api.getPublishedList(currentPage, 20, status)
                .flatMap {
                    if (it.isSuccessful) {
                        // A successful response with a null body becomes an empty list, so the
                        // page is empty rather than failed.
                        Single.just(it.body() ?: ArrayList<PublishBean>())
                    } else {
                        // Without an error body, the request fails with a generic network message.
                        val errorString = it.errorBody()?.string()
                        if (null == errorString) {
                            Single.error(MxHttpException("网络异常"))
                        } else {
                            // The error body is parsed as ErrorBody JSON; if it has no message,
                            // "出错了" is used.
                            val errorBody = Gson().fromJson(errorString, ErrorBody::class.java)
                            Single.error(MxHttpException(errorBody.message ?: "出错了"))
                        }
                    }
                }
                .map { list ->
                    val mutableListOf = mutableListOf<PublishModel>()
                    list.forEach {
                        mutableListOf.add(PublishBean.parseSimpleCar(it))
                    }
                    PageModel(mutableListOf)
                }
    }
}
