/*
 * Builds a balance-payment request field by field through the init methods, then sends it with
 * commitPayParams. commitPayParams turns the HTTP response into a Single that either succeeds with
 * the body or fails with an MxHttpException. The request objects are mutable and live as long as
 * the ViewModel, so the init calls must run before commitPayParams, or their fields go out as
 * empty strings. A separate subject lets postOrderBalance push a result to whoever subscribed
 * through observeOrderBalance.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.ui.create.base.BaseUploadViewModel
import com.melrinix.marketing.ui.order2.model.ReqJzbPayBalanceConfirm
import com.melrinix.marketing.ui.order2.model.ReqPayBalance
import com.melrinix.marketing.ui.order2.model.ResultOrderPayBalance
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class OrderPayFinalViewModel : BaseUploadViewModel() {

    /** 当前支付方式 */
    var currentPayMethod = ""

    /**
     * Every field starts empty, and each init method overwrites only its own fields, so calling an
     * init again replaces the earlier values.
     */
    private val reqPayBalance = ReqPayBalance("", "", "", "", "",
        "", "", "", "")
    /**
     * In this class only its trade number is ever set.
     */
    private val reqConfirmBalance = ReqJzbPayBalanceConfirm("", "", "")
    /**
     * A PublishSubject keeps no value, so only subscribers present when postOrderBalance runs
     * receive the result.
     */
    private val orderBalanceState = PublishSubject.create<ResultOrderPayBalance>()

    /**
     * hide() keeps callers from casting back to the subject and emitting their own values.
     */
    fun observeOrderBalance(): Observable<ResultOrderPayBalance> = orderBalanceState.hide()

    /**
     * 设置支付订单的交易号，用于支付提交参数
     */
    fun initOrderTradeNo(orderId: String) {
        reqPayBalance.outTradeNo = orderId
        reqConfirmBalance.outTradeNo = orderId
    }

    /**
     * 初始化用户信息
     */
    fun initUserInfo(name: String, phone: String, code: String, card1: String, card2: String) {
        reqPayBalance.pickUpCarUserName = name
        reqPayBalance.pickUpCarUserPhone = phone
        reqPayBalance.idCard = code
        reqPayBalance.idCardFront = card1
        reqPayBalance.idCardBack = card2
    }

    /**
     * 初始化支付相关参数
     */
    fun initPayMethod(method: String) {
        currentPayMethod = method
        // Keeps the public currentPayMethod and the request field in step.
        reqPayBalance.balancePaymentMethod = method
    }

    /**
     * 初始化汇款信息
     */
    fun initPayRemittance(amount: String, images: String) {
        reqPayBalance.remittanceAmount = amount
        reqPayBalance.remittanceImageUrl = images
    }

    /**
     * 请求接口，提交支付参数
     */
    fun commitPayParams(): Single<ResultOrderPayBalance> {
        // Non-successful responses become errors here, so subscribers handle every failure in
        // onError; for example, an error body of {"message":"x"} yields MxHttpException("x").
        return ApiOrder.orderJzbPayBalance(reqPayBalance).flatMap {
            if (it.isSuccessful) {
                // A successful response with no body yields a new instance created by reflection,
                // so the Single never emits null.
                Single.just(it.body() ?: ResultOrderPayBalance::class.java.newInstance())
            } else {
                val errorBody = it.errorBody()?.string()
                if (errorBody == null) {
                    Single.error(MxHttpException("网络异常"))
                } else {
                    // If the parsed body has no message, a fixed fallback text is used instead.
                    val errorMsg = Gson().fromJson<ErrorBody>(errorBody, ErrorBody::class.java)
                    Single.error(MxHttpException(errorMsg.message ?: "出错了"))
                }
            }
        }
    }

    fun postOrderBalance(balance: ResultOrderPayBalance) {
        orderBalanceState.onNext(balance)
    }

}
