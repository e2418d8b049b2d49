/*
 * Declares the Retrofit endpoints for orders: sales, operator and buyer state changes, order
 * creation, fee payments, invoices, and the calls under the jzbOrder path. Retrofit generates the
 * implementation, and each method maps to exactly one HTTP request. Every return type wraps a
 * retrofit Response, so a non-2xx status arrives as a Response with isSuccessful false instead of
 * an error event. Only I/O failures reach onError. Callers must check the status themselves.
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

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 描述：订单相关
 */

interface ApiOrderService {

    /**
     * A Void body means nothing is parsed from the reply, so success is judged only from the
     * Response status code.
     */
    @POST("order/updateSalesContract")
    fun updateOrderContract(@Body req: ReqUpdateOrderContract): Single<Response<Void>>

    @POST("order/salesExportCar")
    fun salesExportCar(@Body req: ReqOrderId): Single<Response<Void>>

    @POST("order/salesConfirmImportBackCar")
    fun salesConfirmImportBackCar(@Body req: ReqOrderId): Single<Response<Void>>

    @POST("order/salesAskSendBack")
    fun salesAskSendBack(@Body req: ReqOrderId): Single<Response<Void>>

    @POST("order/salesAskUnfrozenBalance")
    fun salesAskUnfrozenBalance(@Body req: ReqOrderId): Single<Response<Void>>

    @POST("order/salesAskUnfrozen")
    fun salesAskUnfrozen(@Body req: ReqOrderId): Single<Response<Void>>

    /**
     * Retrofit leaves null query values out of the URL, so a null keywords or createdTime sends no
     * such parameter at all.
     */
    @GET("order/operatorList")
    fun getOperatorOrderList(@Query("page") page: Int, @Query("size") size: Int, @Query("type") type: String, @Query("keywords") keywords: String?, @Query("createdTime") createdTime: String?): Single<Response<List<OrderBean2>>>

    @GET("order/countOperatorTodoOrder")
    fun getOperatorOrderNum(): Single<Response<OperatorOrderNum>>

    /**
     * This has the same page and size paging as the list calls, but with no type or filter
     * parameters.
     */
    @GET("order/findOperatorNoticeList")
    fun getOperatorMsgList(@Query("page") page: Int, @Query("size") size: Int): Single<Response<List<OperatorMsg>>>

    @POST("order/operatorConfirmFormalities")
    fun operatorConfirmFormalities(@Body req: ReqOperatorConfirmFormalities): Single<Response<Void>>

    @POST("order/operatorImportCar")
    fun operatorImportCar(@Body req: ReqOrderId): Single<Response<Void>>

    @POST("order/operatorExportCar")
    fun operatorExportCar(@Body req: ReqOrderId): Single<Response<Void>>

    @POST("order/operatorConfirmSendBack")
    fun operatorConfirmSendBack(@Body req: ReqOrderId): Single<Response<Void>>

    @POST("order/doUnifiedOrder")
    fun createSimpleCarOrder(@Body requestBody: Map<String, @JvmSuppressWildcards Any?>): Single<Response<CreateOrderModel>>

    /**
     * The body shape and the CreateOrderModel reply are the same as createSimpleCarOrder; only the
     * path prefix differs.
     */
    @POST("jzbOrder/doUnifiedOrder")
    fun createJzbCarOrder(@Body requestBody: Map<String, @JvmSuppressWildcards Any?>): Single<Response<CreateOrderModel>>

    /**
     * This method and paySupervisionWx post to the same path. They differ only in whether the
     * reply is parsed as aliPayBean or WeiXInPayBean, so the caller must use the one matching the
     * reply its request map produces.
     */
    @POST("order/pay/supFee")
    fun paySupervisionAli(@Body requestBody: Map<String, String>): Observable<Response<aliPayBean>>

    @POST("order/pay/supFee")
    fun paySupervisionWx(@Body requestBody: Map<String, String>): Observable<Response<WeiXInPayBean>>

    /**
     * This uses the same one-path, two-parsers pairing as the supFee calls, here for serviceFee.
     */
    @POST("order/pay/serviceFee")
    fun payOrderServiceAli(@Body requestBody: Map<String, String>): Observable<Response<aliPayBean>>

    @POST("order/pay/serviceFee")
    fun payOrderServiceWx(@Body requestBody: Map<String, String>): Observable<Response<WeiXInPayBean>>

    /**
     * This is the same pairing again, for addedValueFee.
     */
    @POST("order/pay/addedValueFee")
    fun payValueAddedAli(@Body requestBody: Map<String, String>): Observable<Response<aliPayBean>>

    @POST("order/pay/addedValueFee")
    fun payValueAddedWx(@Body requestBody: Map<String, String>): Observable<Response<WeiXInPayBean>>

    /**
     * The returned ResultOrderPayBalance is separate from the Void reply of confirmJzbPayBalance,
     * which posts to the buyerConfirmPayBalance path.
     */
    @POST("order/pay/buyerPayBalance")
    fun orderJzbPayBalance(@Body req: ReqPayBalance): Single<Response<ResultOrderPayBalance>>

    @POST("order/buyerAskRefundEarnest")
    fun buyerAskRefundEarnest(@Body req: ReqOrderId): Single<Response<Void>>

    @POST("order/pay/buyerPayEarnest")
    fun orderJzbPayEarnest(@Body req: ReqJzbPayEarnest): Single<Response<ResultOrderPayEarnest>>

    @POST("order/buyerConfirmFormalities")
    fun buyerConfirmFormalities(@Body req: ReqOrderId): Single<Response<Void>>

    @POST("order/buyerImportCar")
    fun buyerImportCar(@Body req: ReqOrderId): Single<Response<Void>>

    /**
     * This returns an Observable rather than a Single, yet it still emits at most one Response for
     * the single HTTP call.
     */
    @POST("order/cancelOrder")
    fun cancelOrder(@Body requestBody: Map<String, String>): Observable<Response<Void>>

    @POST("order/pay/buyerConfirmPayBalance")
    fun confirmJzbPayBalance(@Body req: ReqJzbPayBalanceConfirm): Single<Response<Void>>

    /**
     * The body type is ReqJzbPayEarnestConfirm, distinct from the ReqConfirmJzbPayEarnestAuthCode
     * used for the jzbOrder confirm path.
     */
    @POST("order/pay/buyerConfirmPayEarnest")
    fun confirmJzbPayEarnest(@Body req: ReqJzbPayEarnestConfirm): Single<Response<Void>>

    @GET("order/list")
    fun getOrderList(@Query("page") page: Int, @Query("size") size: Int, @Query("type") type: String, @Query("keywords") keywords: String?, @Query("createdTime") createdTime: String?): Single<Response<List<OrderBean2>>>

    /**
     * outTradeNo is nullable here, unlike in getSupFeeInfo; passing null drops the parameter from
     * the URL entirely.
     */
    @GET("order/info")
    fun getOrderDetail(@Query("outTradeNo") id: String?): Single<Response<OrderDetailBean>>

    @GET("order/supFeeInfo")
    fun getSupFeeInfo(@Query("outTradeNo") outTradeNo: String): Single<Response<SupervisionFee>>

    @GET("order/getAddedValueType")
    fun getValueAddedItem(): Single<Response<List<ValueAdded>>>

    @POST("order/updateFormalitiesExpress")
    fun updateOrderInvoice(@Body req: ReqUpdateOrderInvoice): Single<Response<Void>>

    /**
     * The invoice data travels as a plain string map, and the reply carries no body.
     */
    @POST("order/cxtServerkpOrderSync")
    fun createInvoice(@Body requestBody: Map<String, String>): Single<Response<Void>>

    @GET("order/findInvoiceList")
    fun getOrderInvoiceList(@Query("outTradeNo") outTradeNo: String): Single<Response<List<OrderInvoice>>>

    @POST("order/updateReceipt")
    fun updateOrderReceipt(@Body req: ReqUpdateOrderReceipt): Single<Response<Void>>

    /**
     * The result is a PayStatus, which can be polled for the jzbOrder service fee by outTradeNo.
     */
    @GET("jzbOrder/queryServiceFee")
    fun getPayJzbServiceStatus(@Query("outTradeNo") outTradeNo: String): Single<Response<PayStatus>>

    /**
     * This is the same Ali/Wx pairing as under the order path, but under jzbOrder/serviceFee.
     */
    @POST("jzbOrder/serviceFee")
    fun payJzbOrderServiceAli(@Body requestBody: Map<String, String>): Observable<Response<aliPayBean>>

    @POST("jzbOrder/serviceFee")
    fun payJzbOrderServiceWx(@Body requestBody: Map<String, String>): Observable<Response<WeiXInPayBean>>

    @POST("jzbOrder/buyerConfirmPickUpCar")
    fun completeJzbOrder(@Body requestBody: Map<String, String>): Observable<Response<Void>>

    @POST("jzbOrder/cancel")
    fun cancelJzbOrder(@Body requestBody: Map<String, String>): Observable<Response<Void>>

    @POST("jzbOrder/updateSalesContract")
    fun updateJzbOrderContract(@Body req: ReqUpdateJzbContract): Single<Response<Void>>

    /**
     * The request goes to jzbOrder/buyerPayEarnest and reuses ResultOrderPayEarnest, the same
     * reply type as orderJzbPayEarnest.
     */
    @POST("jzbOrder/buyerPayEarnest")
    fun getJzbPayEarnestAuthCode(@Body req: ReqGetJzbPayEarnestAuthCode): Single<Response<ResultOrderPayEarnest>>

    @POST("jzbOrder/buyerConfirmPayEarnest")
    fun confirmJzbPayEarnestAuthCode(@Body req: ReqConfirmJzbPayEarnestAuthCode): Single<Response<Void>>

    @POST("jzbOrder/buyerAskRefund")
    fun applyRefundJzbEarnest(@Body requestBody: Map<String, String>): Observable<Response<Void>>

    @POST("jzbOrder/salesConfirmRefund")
    fun passJzbRefundEarnest(@Body req: ReqOrderId): Single<Response<Void>>

    /**
     * The method posts to the salesConfigOrder path with a ReqConfirmJzbOrder body.
     */
    @POST("jzbOrder/salesConfigOrder")
    fun confirmJzbOrder(@Body req: ReqConfirmJzbOrder): Single<Response<Void>>

    @POST("jzbOrder/salesAskUnfrozen")
    fun applyJzbEarnestUnfrozen(@Body req: ReqOrderId): Single<Response<Void>>

    /**
     * Unlike cancelOrder and the other Map-body Void calls that return Observable, this one
     * returns a Single.
     */
    @POST("order/sendInvoiceMail")
    fun postInvoiceForEmail(@Body requestBody: Map<String, String>): Single<Response<Void>>
}
