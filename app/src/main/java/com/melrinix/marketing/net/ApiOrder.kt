/*
 * Exposes the app's order-related HTTP endpoints as RxJava Single and Observable calls by
 * forwarding each method unchanged to a Retrofit-built implementation of ApiOrderService. The
 * singleton creates that delegate on first access from the shared Retrofit instance in
 * RetrofitConfig and reuses it for every later call. No request is sent until the returned stream
 * is subscribed, and each new subscription sends the request again. Apart from the delegate, the
 * object holds no state and enforces no order between calls, so any sequencing, such as issuing a
 * request and then confirming it, is left to callers.
 */
package com.melrinix.marketing.net

import com.melrinix.marketing.model.CreateOrderModel
import com.melrinix.marketing.model.PayStatus
import com.melrinix.marketing.model.WeiXInPayBean
import com.melrinix.marketing.model.aliPayBean
import com.melrinix.marketing.request.ReqConfirmJzbOrder
import com.melrinix.marketing.request.ReqConfirmJzbPayEarnestAuthCode
import com.melrinix.marketing.request.ReqGetJzbPayEarnestAuthCode
import com.melrinix.marketing.request.ReqUpdateJzbContract
import com.melrinix.marketing.ui.operator.adapter.OperatorMsg
import com.melrinix.marketing.ui.operator.model.OperatorOrderNum
import com.melrinix.marketing.ui.order2.OrderDetailBean
import com.melrinix.marketing.ui.order2.adapter.OrderBean2
import com.melrinix.marketing.ui.order2.adapter.OrderInvoice
import com.melrinix.marketing.ui.order2.adapter.ValueAdded
import com.melrinix.marketing.ui.order2.model.ReqJzbPayBalanceConfirm
import com.melrinix.marketing.ui.order2.model.ReqJzbPayEarnest
import com.melrinix.marketing.ui.order2.model.ReqJzbPayEarnestConfirm
import com.melrinix.marketing.ui.order2.model.ReqOperatorConfirmFormalities
import com.melrinix.marketing.ui.order2.model.ReqOrderId
import com.melrinix.marketing.ui.order2.model.ReqPayBalance
import com.melrinix.marketing.ui.order2.model.ReqUpdateOrderContract
import com.melrinix.marketing.ui.order2.model.ReqUpdateOrderInvoice
import com.melrinix.marketing.ui.order2.model.ReqUpdateOrderReceipt
import com.melrinix.marketing.ui.order2.model.ResultOrderPayBalance
import com.melrinix.marketing.ui.order2.model.ResultOrderPayEarnest
import com.melrinix.marketing.ui.order2.model.SupervisionFee
import com.mx.draberex.app.RetrofitConfig

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Query

/**
 * Because the object itself implements ApiOrderService, it can be passed wherever that interface
 * is expected, while the Retrofit proxy behind it is created only once.
 */
object ApiOrder : ApiOrderService {
    // Retrofit-generated implementation that every call is forwarded to
    private val delegate = RetrofitConfig.retrofit!!.create(ApiOrderService::class.java)

    /**
     * Each method returns a Retrofit Response, so HTTP error statuses arrive as normal emissions
     * to be checked with isSuccessful or code, and only transport or conversion failures reach
     * onError. With Void the body is always null.
     */
    override fun updateOrderReceipt(req: ReqUpdateOrderReceipt): Single<Response<Void>> = delegate.updateOrderReceipt(req)

    override fun updateOrderContract(req: ReqUpdateOrderContract): Single<Response<Void>> = delegate.updateOrderContract(req)

    override fun updateOrderInvoice(req: ReqUpdateOrderInvoice): Single<Response<Void>> = delegate.updateOrderInvoice(req)

    override fun createSimpleCarOrder(requestBody: Map<String, @JvmSuppressWildcards Any?>): Single<Response<CreateOrderModel>> = delegate.createSimpleCarOrder(requestBody)

    /**
     * Returns the same ResultOrderPayEarnest type as getJzbPayEarnestAuthCode, while the matching
     * confirm call below reports only a status through Response<Void>.
     */
    override fun orderJzbPayEarnest(req: ReqJzbPayEarnest): Single<Response<ResultOrderPayEarnest>> = delegate.orderJzbPayEarnest(req)

    override fun confirmJzbPayEarnest(req: ReqJzbPayEarnestConfirm): Single<Response<Void>> = delegate.confirmJzbPayEarnest(req)

    override fun orderJzbPayBalance(req: ReqPayBalance): Single<Response<ResultOrderPayBalance>> = delegate.orderJzbPayBalance(req)

    override fun confirmJzbPayBalance(req: ReqJzbPayBalanceConfirm): Single<Response<Void>> = delegate.confirmJzbPayBalance(req)

    override fun operatorConfirmFormalities(req: ReqOperatorConfirmFormalities): Single<Response<Void>> = delegate.operatorConfirmFormalities(req)

    /**
     * This call and the role-prefixed calls down to salesConfirmImportBackCar take only a
     * ReqOrderId and return Response<Void>, so each request carries nothing beyond what ReqOrderId
     * holds, and success is judged by status alone.
     */
    override fun operatorImportCar(req: ReqOrderId): Single<Response<Void>> = delegate.operatorImportCar(req)

    override fun operatorExportCar(req: ReqOrderId): Single<Response<Void>> = delegate.operatorExportCar(req)

    override fun operatorConfirmSendBack(req: ReqOrderId): Single<Response<Void>> = delegate.operatorConfirmSendBack(req)

    override fun buyerConfirmFormalities(req: ReqOrderId): Single<Response<Void>> = delegate.buyerConfirmFormalities(req)

    override fun buyerImportCar(req: ReqOrderId): Single<Response<Void>> = delegate.buyerImportCar(req)

    override fun buyerAskRefundEarnest(req: ReqOrderId): Single<Response<Void>> = delegate.buyerAskRefundEarnest(req)

    override fun salesAskUnfrozenBalance(req: ReqOrderId): Single<Response<Void>> = delegate.salesAskUnfrozenBalance(req)

    override fun salesAskSendBack(req: ReqOrderId): Single<Response<Void>> = delegate.salesAskSendBack(req)

    override fun salesAskUnfrozen(req: ReqOrderId): Single<Response<Void>> = delegate.salesAskUnfrozen(req)

    override fun salesExportCar(req: ReqOrderId): Single<Response<Void>> = delegate.salesExportCar(req)

    override fun salesConfirmImportBackCar(req: ReqOrderId): Single<Response<Void>> = delegate.salesConfirmImportBackCar(req)

    /**
     * The Map<String, String> bodies used from here on have no compile-time check of key names or
     * required entries.
     */
    override fun createInvoice(requestBody: Map<String, String>): Single<Response<Void>> = delegate.createInvoice(requestBody)

    /**
     * Returns Observable rather than Single; with Retrofit's RxJava adapter such a stream emits
     * one Response and then completes.
     */
    override fun cancelOrder(requestBody: Map<String, String>): Observable<Response<Void>> = delegate.cancelOrder(requestBody)

    /**
     * Each payment target comes as a Wx/Ali pair that takes the same map and differs only in the
     * result type, WeiXInPayBean or aliPayBean.
     */
    override fun payValueAddedWx(requestBody: Map<String, String>): Observable<Response<WeiXInPayBean>> = delegate.payValueAddedWx(requestBody)

    override fun payValueAddedAli(requestBody: Map<String, String>): Observable<Response<aliPayBean>> = delegate.payValueAddedAli(requestBody)

    override fun payOrderServiceWx(requestBody: Map<String, String>): Observable<Response<WeiXInPayBean>> = delegate.payOrderServiceWx(requestBody)

    override fun payOrderServiceAli(requestBody: Map<String, String>): Observable<Response<aliPayBean>> = delegate.payOrderServiceAli(requestBody)

    override fun paySupervisionWx(requestBody: Map<String, String>): Observable<Response<WeiXInPayBean>> = delegate.paySupervisionWx(requestBody)

    override fun paySupervisionAli(requestBody: Map<String, String>): Observable<Response<aliPayBean>> = delegate.paySupervisionAli(requestBody)

    /**
     * A null id is passed straight through, and how it shows up in the request depends on how
     * ApiOrderService maps the parameter.
     */
    override fun getOrderDetail(id: String?): Single<Response<OrderDetailBean>> = delegate.getOrderDetail(id)

    override fun getOperatorOrderNum(): Single<Response<OperatorOrderNum>> = delegate.getOperatorOrderNum()

    override fun getOperatorOrderList(@Query("page") page: Int, @Query("size") size: Int, @Query("type") type: String, @Query("keywords") keywords: String?, @Query("createdTime") createdTime: String?): Single<Response<List<OrderBean2>>> =
        delegate.getOperatorOrderList(page, size, type, keywords, createdTime)

    override fun getOperatorMsgList(@Query("page") page: Int, @Query("size") size: Int): Single<Response<List<OperatorMsg>>> =
        delegate.getOperatorMsgList(page, size)

    override fun getValueAddedItem(): Single<Response<List<ValueAdded>>> = delegate.getValueAddedItem()

    /**
     * The same outTradeNo keys this call and the two after it: invoices, Jzb service payment
     * status and supervision fee info.
     */
    override fun getOrderInvoiceList(@Query("outTradeNo") outTradeNo: String): Single<Response<List<OrderInvoice>>> =
        delegate.getOrderInvoiceList(outTradeNo)

    override fun getPayJzbServiceStatus(@Query("outTradeNo") outTradeNo: String): Single<Response<PayStatus>> =
        delegate.getPayJzbServiceStatus(outTradeNo)

    override fun getSupFeeInfo(@Query("outTradeNo") outTradeNo: String): Single<Response<SupervisionFee>> =
        delegate.getSupFeeInfo(outTradeNo)

    override fun postInvoiceForEmail(requestBody: Map<String, String>): Single<Response<Void>> =
        delegate.postInvoiceForEmail(requestBody)

    override fun getOrderList(@Query("page") page: Int, @Query("size") size: Int, @Query("type") type: String, @Query("keywords") keywords: String?, @Query("createdTime") createdTime: String?): Single<Response<List<OrderBean2>>> =
        delegate.getOrderList(page, size, type, keywords, createdTime)

    override fun confirmJzbOrder(req: ReqConfirmJzbOrder): Single<Response<Void>> {
        return delegate.confirmJzbOrder(req)
    }

    override fun payJzbOrderServiceWx(requestBody: Map<String, String>): Observable<Response<WeiXInPayBean>> {
        return delegate.payJzbOrderServiceWx(requestBody)
    }

    override fun payJzbOrderServiceAli(requestBody: Map<String, String>): Observable<Response<aliPayBean>> {
        return delegate.payJzbOrderServiceAli(requestBody)
    }

    /**
     * Returns ResultOrderPayEarnest like orderJzbPayEarnest, and the confirming step below takes
     * its own request type, ReqConfirmJzbPayEarnestAuthCode.
     */
    override fun getJzbPayEarnestAuthCode(req: ReqGetJzbPayEarnestAuthCode): Single<Response<ResultOrderPayEarnest>> {
        return delegate.getJzbPayEarnestAuthCode(req)
    }

    override fun confirmJzbPayEarnestAuthCode(req: ReqConfirmJzbPayEarnestAuthCode): Single<Response<Void>> {
        return delegate.confirmJzbPayEarnestAuthCode(req)
    }

    override fun cancelJzbOrder(requestBody: Map<String, String>): Observable<Response<Void>> {
        return delegate.cancelJzbOrder(requestBody)
    }

    /**
     * Takes the same nullable-valued map shape as createSimpleCarOrder and returns the same
     * CreateOrderModel.
     */
    override fun createJzbCarOrder(requestBody: Map<String, Any?>): Single<Response<CreateOrderModel>> {
        return delegate.createJzbCarOrder(requestBody)
    }

    override fun applyJzbEarnestUnfrozen(req: ReqOrderId): Single<Response<Void>> {
        return delegate.applyJzbEarnestUnfrozen(req)
    }

    override fun passJzbRefundEarnest(req: ReqOrderId): Single<Response<Void>> {
        return delegate.passJzbRefundEarnest(req)
    }

    /**
     * completeJzbOrder and applyRefundJzbEarnest take string maps and return Observable, while
     * applyJzbEarnestUnfrozen and passJzbRefundEarnest take ReqOrderId and return Single, so
     * callers must subscribe to each kind accordingly.
     */
    override fun completeJzbOrder(requestBody: Map<String, String>): Observable<Response<Void>> {
        return delegate.completeJzbOrder(requestBody)
    }

    override fun applyRefundJzbEarnest(requestBody: Map<String, String>): Observable<Response<Void>> {
        return delegate.applyRefundJzbEarnest(requestBody)
    }

    /**
     * Adding an endpoint means declaring it in ApiOrderService and overriding it here, because the
     * object must implement every interface member to compile.
     */
    override fun updateJzbOrderContract(req: ReqUpdateJzbContract): Single<Response<Void>> {
        return delegate.updateJzbOrderContract(req)
    }
}
