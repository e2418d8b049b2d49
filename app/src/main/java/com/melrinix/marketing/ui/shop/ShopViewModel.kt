/*
 * Holds shop detail for observers. getShopInfo requests it, turns error responses into errors via
 * ShopDetailParser, and shows loading on subscribe. On success it emits the detail into a
 * BehaviorSubject that replays the latest value to new subscribers.
 */
package com.melrinix.marketing.ui.shop

import com.melrinix.marketing.model.ShopDetail
import com.melrinix.marketing.net.Api
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseViewModel
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ShopViewModel : BaseViewModel() {

    // 维护一份店铺的信息, 方便外部订阅
    private val shopInfoState = BehaviorSubject.create<ShopDetail>()
    fun observeShopDetail(): Observable<ShopDetail> = shopInfoState.hide()

    fun getShopInfo(id: String) {
        Api.getShopDetail(id, 1)
            .flatMap(ShopDetailParser)
            .toMain()
            .doOnSubscribe { showLoading() }
            .`as`(AutoDispose.autoDisposable<ShopDetail>(this))
            .subscribe({
                restoreView()
                // 把获取到的店铺信息发给订阅者
                shopInfoState.onNext(it)
            }, {
                // A failure only shows an error, and the subject keeps its previous detail.
                showError(it.handlerErrorInfo())
            })
    }

}
