/*
 * Loads one page of a shop's detail and returns its car list as the page, turning HTTP failures
 * into MxHttpException with the server's message. On the first page the full ShopDetail is also
 * pushed to observeShopInfo subscribers.
 */
package com.melrinix.marketing.ui.shop

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.ShopDetail
import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.PageModel
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.util.HashMap

class ShopCarListViewModel : BaseListViewModel<SimpleCar>() {

    private val shopState = PublishSubject.create<ShopDetail>()

    /**
     * A PublishSubject does not replay, so only details emitted after subscribing arrive, and
     * consecutive equal details are dropped.
     */
    fun observeShopInfo(): Observable<ShopDetail> = shopState.hide().distinctUntilChanged()

    override fun getList(
        currentPage: Int,
        params: HashMap<String, String>
    ): Single<MxPage<SimpleCar>> {
        // The "id" parameter must be present or the !! throws; ShopCarListFragment always puts it.
        return Api.getShopDetail(params["id"]!!, currentPage).flatMap {
            return@flatMap if (it.isSuccessful) {
                Single.just(it.body() ?: ShopDetail::class.java.newInstance())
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
            val list = it.data_car_list
            list.forEach { it.initTagList() }
            PageModel(list, it)
        }
    }

    override fun onCompanionObjectLoaded(any: Any, currentPage: Int) {
        // Only page 1 carrying a ShopDetail is forwarded, so loading more pages does not rebuild
        // the header.
        if (currentPage != 1 || any !is ShopDetail) return
        shopState.onNext(any)
    }
}
