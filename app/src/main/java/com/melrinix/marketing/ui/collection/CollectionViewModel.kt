/*
 * Loads the collected cars page by page and deletes a chosen set of them through Api. getList
 * turns each HTTP response into either the car list or an MxHttpException carrying the server's
 * message. It then wraps every car in an unchecked CollectionBean. delete sends all chosen ids in
 * one request behind a loading dialog and reloads the list when it succeeds.
 */
package com.melrinix.marketing.ui.collection

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.PageModel
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqCollectionDel
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import com.uber.autodispose.AutoDispose
import io.reactivex.Single

class CollectionViewModel : BaseListViewModel<CollectionBean>() {
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<CollectionBean>> {
        // Requests 20 items per page; params is not used.
        return Api.getCollectionList(currentPage, 20).flatMap<List<SimpleCar>> {
            if (it.isSuccessful) {
                // A successful response with no body is treated as an empty page.
                val data: List<SimpleCar> = it.body() ?: emptyList<SimpleCar>()
                Single.just(data)
            } else {
                // Without an error body, the failure gets a generic network-error message.
                val body = it.errorBody()?.string() ?: return@flatMap Single.error(MxHttpException("网络异常"))
                // The error body is parsed as JSON into ErrorBody; its message, or a generic
                // fallback, becomes the exception text.
                val errorBody = Gson().fromJson(body, ErrorBody::class.java)
                Single.error(MxHttpException(errorBody.message ?: "出错了"))
            }
        }.map {
            val list = ArrayList<CollectionBean>(it.size)
            it.forEach {
                // Every row starts unchecked, so any refresh clears the selection.
                list.add(CollectionBean(it, false))
            }
            PageModel(list)
        }
    }

    fun delete(checkedList: List<CollectionBean>) {
        val sb = StringBuilder()
        checkedList.forEach {
            sb.append(it.car.data_id)
            sb.append(",")
        }
        // Builds a comma-joined id string; for example, ids 3 and 7 give "3,7," and
        // substringBeforeLast drops the trailing comma to send "3,7".
        val ids = sb.toString().substringBeforeLast(",")
        // AutoDispose ties the request to this view model's scope, so it is disposed if that scope
        // ends first.
        Api.delCollectionList(ReqCollectionDel(ids)).parseIgnoreResult()
            .doOnSubscribe { showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({
                dismissDialog()
                // On success the list reloads without the deleted cars.
                refreshData(true)
            }, { e ->
                showErrorDialog(handlerErrorInfo(e))
            })
    }
}
