/*
 * Loads one order's detail over the network and republishes it through a hot subject that screens
 * observe via observeOrderDetail. A non-successful response becomes an MxHttpException carrying
 * the message from the error body, so one error callback handles both server and transport
 * failures. Subscribe before calling getOrderDetail, because a PublishSubject does not replay
 * items emitted before subscription.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.model.ErrorBody
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseViewModel
import com.uber.autodispose.autoDisposable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class OrderDetailViewModel : BaseViewModel() {

    // 订单详情
    private val orderDetailEvent = PublishSubject.create<OrderDetailBean>()
    fun observeOrderDetail(): Observable<OrderDetailBean> = orderDetailEvent.hide()

    fun getOrderDetail(id: String) {
        ApiOrder.getOrderDetail(id)
            .flatMap<OrderDetailBean> {
                if (it.isSuccessful)
                    // An empty successful body yields a reflectively created OrderDetailBean
                    // instead of null, which needs an accessible no-argument constructor.
                    Single.just(it.body() ?: OrderDetailBean::class.java.newInstance())
                else {
                    // When there is no error body at all, the fixed fallback message is used
                    // instead.
                    it.errorBody()?.let { the ->
                        Single.error(
                            MxHttpException(
                                Gson().fromJson(
                                    the.string(),
                                    ErrorBody::class.java
                                ).message
                                    ?: "出错了"
                            )
                        )
                    } ?: Single.error(MxHttpException("网络异常"))
                }
            }.doOnSubscribe { showLoading() }
            .autoDisposable(this)
            .subscribe({
                // The content view is restored before the item is pushed, so observers update a
                // visible screen.
                restoreView()
                orderDetailEvent.onNext(it)
            }, {
                showError(handlerErrorInfo(it))
            })
    }

}
