/*
 * Declares the group-buying HTTP endpoints as a Retrofit interface. Paths are relative to the
 * client's base URL, @Query arguments are appended to the URL, and @Body objects go through the
 * client's converter. Every result is wrapped in Response so the HTTP status stays visible to
 * callers, and ApiGroup supplies the generated implementation.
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

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiGroupService {

	/**
	 * Shares its path with getGroupBuying below, so only the HTTP method tells saving apart from
	 * fetching.
	 */
	@POST("group/saveCar")
	fun createGroupBuying(@Body req: ReqCreateGroupBuyingCar): Single<Response<Void>>

	@POST("groupOrder/doUnifiedGroupOrder")
	fun createGroupBuyingOrder(@Body requestBody: Map<String, @JvmSuppressWildcards Any?>): Single<Response<CreateOrderModel>>

	@GET("group/saveCar")
	fun getGroupBuying(@Query("id") id: String): Single<Response<GroupBuyingInfo>>

	@GET("groupOrder/doUnifiedGroupOrderInfo")
	fun getGroupBuyingCarDetailForOrder(@Query("outTradeNo") outTradeNo: String?): Single<Response<CarDetailShow>>

	@GET("group/carInfo")
	fun getGroupBuyingDetail(@Query("id") id: String?): Single<Response<GroupBuyingCarDetail>>

	@GET("group/groupHistory")
	fun getGroupBuyingHistoryList(@Query("page") page: Int, @Query("size") size: Int): Single<Response<List<GroupBuying>>>

	@GET("group/allGroupList")
	fun getGroupBuyingList(@Query("page") page: Int, @Query("size") size: Int, @Query("type") type: String?): Single<Response<List<GroupBuying>>>

	@GET("groupOrder/list")
	fun getGroupOrderList(@Query("page") page: Int, @Query("size") size: Int, @Query("type") type: String, @Query("keywords") keywords: String?, @Query("createdTime") createdTime: String?): Single<Response<List<OrderBean2>>>

	@GET("groupOrder/querySignUpFee")
	fun getJoinPayStatus(@Query("outTradeNo") outTradeNo: String): Single<Response<PayStatus>>

	@GET("group/myGroupList")
	fun getMyGroupBuyingList(@Query("page") page: Int, @Query("size") size: Int): Single<Response<List<GroupBuying>>>

	/**
	 * Posts to the same path as joinWeiXinPay. Which response shape the caller expects decides
	 * which of the two methods to call.
	 */
	@POST("groupOrder/paySignUpFee")
	fun joinAliPay(@Body requestBody: Map<String, String>): Observable<Response<aliPayBean>>

	/**
	 * Still declared so existing callers compile. The deprecation steers them to the sign-up fee
	 * payment calls.
	 */
	@Deprecated("更新为支付报名费")
	@POST("groupOrder/signUp")
	fun joinTheGroupBuying(@Body req: ReqJoinGroupBuying): Single<Response<CreateOrderModel>>

	@POST("groupOrder/paySignUpFee")
	fun joinWeiXinPay(@Body requestBody: Map<String, String>): Observable<Response<WeiXInPayBean>>

	@POST("groupOrder/showPrice")
	fun showGroupBuyingPrice(@Body req: ReqOrderId): Single<Response<Void>>
}
