/*
 * Routes each group-buying request through one Retrofit-generated implementation of
 * ApiGroupService, so callers use a singleton instead of building the client themselves. Every
 * override forwards its arguments unchanged and returns the delegate's Rx stream. Nothing is
 * cached, retried or mapped here, so error and status handling stays with the subscriber.
 */
package com.melrinix.marketing.net

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.model.CreateOrderModel
import com.melrinix.marketing.model.GroupBuyingInfo
import com.melrinix.marketing.model.PayStatus
import com.melrinix.marketing.model.WeiXInPayBean
import com.melrinix.marketing.model.aliPayBean
import com.melrinix.marketing.request.ReqCreateGroupBuyingCar
import com.melrinix.marketing.request.ReqJoinGroupBuying
import com.melrinix.marketing.ui.gruop.GroupBuyingCarDetail
import com.melrinix.marketing.ui.gruop.adapter.GroupBuying
import com.melrinix.marketing.ui.order2.adapter.OrderBean2
import com.melrinix.marketing.ui.order2.model.ReqOrderId
import com.mx.draberex.app.RetrofitConfig

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

object ApiGroup : ApiGroupService {
	/**
	 * Built once, on first access to the object. If RetrofitConfig.retrofit is still null then,
	 * the !! throws and the object's initialization fails, so the Retrofit client must be
	 * configured before anything here is touched.
	 */
	private val delegate: ApiGroupService = RetrofitConfig.retrofit!!.create(ApiGroupService::class.java)

	/**
	 * Response<Void> carries only the status and headers, so callers must judge success from the
	 * status code rather than from a body.
	 */
	override fun createGroupBuying(req: ReqCreateGroupBuyingCar): Single<Response<Void>> = delegate.createGroupBuying(req)

	override fun createGroupBuyingOrder(requestBody: Map<String, Any?>): Single<Response<CreateOrderModel>> = delegate.createGroupBuyingOrder(requestBody)

	override fun getGroupBuying(id: String): Single<Response<GroupBuyingInfo>> = delegate.getGroupBuying(id)

	/**
	 * A null outTradeNo is dropped from the URL by Retrofit rather than sent empty. The same
	 * applies to the other nullable query arguments below.
	 */
	override fun getGroupBuyingCarDetailForOrder(outTradeNo: String?): Single<Response<CarDetailShow>> = delegate.getGroupBuyingCarDetailForOrder(outTradeNo)

	override fun getGroupBuyingDetail(id: String?): Single<Response<GroupBuyingCarDetail>> = delegate.getGroupBuyingDetail(id)

	override fun getGroupBuyingHistoryList(page: Int, size: Int): Single<Response<List<GroupBuying>>> = delegate.getGroupBuyingHistoryList(page, size)

	override fun getGroupBuyingList(page: Int, size: Int, type: String?): Single<Response<List<GroupBuying>>> = delegate.getGroupBuyingList(page, size, type)

	/**
	 * Only type is required. For example, keywords = null and createdTime = null send just page,
	 * size and type.
	 */
	override fun getGroupOrderList(page: Int, size: Int, type: String, keywords: String?, createdTime: String?): Single<Response<List<OrderBean2>>> = delegate.getGroupOrderList(page, size, type, keywords, createdTime)

	override fun getJoinPayStatus(outTradeNo: String): Single<Response<PayStatus>> = delegate.getJoinPayStatus(outTradeNo)

	override fun getMyGroupBuyingList(page: Int, size: Int): Single<Response<List<GroupBuying>>> = delegate.getMyGroupBuyingList(page, size)

	override fun joinAliPay(requestBody: Map<String, String>): Observable<Response<aliPayBean>> = delegate.joinAliPay(requestBody)

	@Deprecated("更新为支付报名费")
	override fun joinTheGroupBuying(req: ReqJoinGroupBuying): Single<Response<CreateOrderModel>> = delegate.joinTheGroupBuying(req)

	/**
	 * Uses the same endpoint as joinAliPay and differs only in the type the reply is parsed into.
	 * Like joinAliPay, it returns an Observable rather than a Single.
	 */
	override fun joinWeiXinPay(requestBody: Map<String, String>): Observable<Response<WeiXInPayBean>> = delegate.joinWeiXinPay(requestBody)

	override fun showGroupBuyingPrice(req: ReqOrderId): Single<Response<Void>> = delegate.showGroupBuyingPrice(req)
}
