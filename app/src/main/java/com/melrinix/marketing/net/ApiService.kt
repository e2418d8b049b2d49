/*
 * Declares the app's HTTP API as a Retrofit interface. Each method ties one server path and HTTP
 * verb to a typed call, and @Query, @QueryMap, @Path and @Body turn the Kotlin arguments into the
 * query string, a URL segment or a request body written by the configured converter. Every method
 * returns an RxJava Single or Observable, which is cold: nothing is sent until a caller
 * subscribes, and each new subscription sends the request again. All methods except getQiniuToken
 * wrap their result in retrofit2.Response, so callers must check isSuccessful() and handle a
 * body() that may be null. The interface holds no state; its implementation, base URL, converter
 * and call adapter all come from the Retrofit instance that creates it.
 */
package com.melrinix.marketing.net

import com.melrinix.marketing.model.AuthContent
import com.melrinix.marketing.model.Brand
import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.model.CarDetailsBean
import com.melrinix.marketing.model.CarMode
import com.melrinix.marketing.model.CommonCity
import com.melrinix.marketing.model.CommonPort
import com.melrinix.marketing.model.CommonProvince
import com.melrinix.marketing.model.CreateOrderModel
import com.melrinix.marketing.model.GiftListBean
import com.melrinix.marketing.model.InsuranceService
import com.melrinix.marketing.model.LinkMicApplyBean
import com.melrinix.marketing.model.LiveUserInfo
import com.melrinix.marketing.model.LoginBean
import com.melrinix.marketing.model.MixPushUrl
import com.melrinix.marketing.model.QiniuBean
import com.melrinix.marketing.model.ReqJzbOlder
import com.melrinix.marketing.model.SendGiftResult
import com.melrinix.marketing.model.SeriesType
import com.melrinix.marketing.model.ShareSetting
import com.melrinix.marketing.model.ShopCamera
import com.melrinix.marketing.model.ShopDetail
import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.model.SourceListModel
import com.melrinix.marketing.model.StartAd
import com.melrinix.marketing.model.User
import com.melrinix.marketing.model.UserSign
import com.melrinix.marketing.model.VersionConfig
import com.melrinix.marketing.model.WeiXInPayBean
import com.melrinix.marketing.model.aliPayBean
import com.melrinix.marketing.request.ReqApplyLink
import com.melrinix.marketing.request.ReqAuth
import com.melrinix.marketing.request.ReqAvatar
import com.melrinix.marketing.request.ReqBindWx
import com.melrinix.marketing.request.ReqCarStatus
import com.melrinix.marketing.request.ReqCollectionAdd
import com.melrinix.marketing.request.ReqCollectionDel
import com.melrinix.marketing.request.ReqConfirmLink
import com.melrinix.marketing.request.ReqCreateOrder
import com.melrinix.marketing.request.ReqCreateOrder2
import com.melrinix.marketing.request.ReqCulture
import com.melrinix.marketing.request.ReqDeleteVideo
import com.melrinix.marketing.request.ReqFeedback
import com.melrinix.marketing.request.ReqFollowLive
import com.melrinix.marketing.request.ReqJzbAuthMessage
import com.melrinix.marketing.request.ReqJzbAuthMoney
import com.melrinix.marketing.request.ReqJzbPrivateBind
import com.melrinix.marketing.request.ReqJzbPublicBind
import com.melrinix.marketing.request.ReqJzbWithdraw
import com.melrinix.marketing.request.ReqLiveCreate
import com.melrinix.marketing.request.ReqLiveNotice
import com.melrinix.marketing.request.ReqLiveStatus
import com.melrinix.marketing.request.ReqLog
import com.melrinix.marketing.request.ReqLogin
import com.melrinix.marketing.request.ReqSendGift
import com.melrinix.marketing.request.ReqVideoCreate
import com.melrinix.marketing.request.ReqWithdraw
import com.melrinix.marketing.ui.account.ReqAccount
import com.melrinix.marketing.ui.account.adapter.ChildAccount
import com.melrinix.marketing.ui.active.ActiveBanner
import com.melrinix.marketing.ui.active.adapter.BrandActiveBean
import com.melrinix.marketing.ui.active.adapter.CompanyActiveModel
import com.melrinix.marketing.ui.camera.adapter.CameraPort
import com.melrinix.marketing.ui.camera.adapter.InnerCameraBean
import com.melrinix.marketing.ui.client.ClientBean
import com.melrinix.marketing.ui.compare.CompareResultBean
import com.melrinix.marketing.ui.create.base.CreateBrand
import com.melrinix.marketing.ui.create.base.CreateResult
import com.melrinix.marketing.ui.create.base.CreateSeries
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.create.model.ShowProvince
import com.melrinix.marketing.ui.culture.adapter.CultureBean
import com.melrinix.marketing.ui.dealer.DealerType
import com.melrinix.marketing.ui.dealer.adapter.DealerProvince
import com.melrinix.marketing.ui.dealer.adapter.PortDealer
import com.melrinix.marketing.ui.dealer.adapter.SimpleDealer
import com.melrinix.marketing.ui.home.HomeAd
import com.melrinix.marketing.ui.home.HomeBean
import com.melrinix.marketing.ui.home.adapter.ArticleTypeListBean
import com.melrinix.marketing.ui.home.adapter.HomeMarquee
import com.melrinix.marketing.ui.insurance.InsuranceResult
import com.melrinix.marketing.ui.insurance.adapter.InsuranceSeriesType
import com.melrinix.marketing.ui.jzb.adapter.JzbAccountDetail
import com.melrinix.marketing.ui.jzb.adapter.JzbBank
import com.melrinix.marketing.ui.jzb.model.JzbAccount
import com.melrinix.marketing.ui.jzb.model.JzbStatus
import com.melrinix.marketing.ui.jzb.model.OrderCity
import com.melrinix.marketing.ui.jzb.model.OrderProvince
import com.melrinix.marketing.ui.jzb.model.WithdrawData
import com.melrinix.marketing.ui.live.adapter.Bill
import com.melrinix.marketing.ui.live.adapter.LiveHeart
import com.melrinix.marketing.ui.live.adapter.LiveHistory
import com.melrinix.marketing.ui.live.adapter.LiveHistoryVideo
import com.melrinix.marketing.ui.live.adapter.LiveItem
import com.melrinix.marketing.ui.live.adapter.LivePlayback
import com.melrinix.marketing.ui.live.adapter.LiveSaleCar
import com.melrinix.marketing.ui.live.adapter.LiveTag
import com.melrinix.marketing.ui.live.adapter.ShortVideo
import com.melrinix.marketing.ui.live.adapter.StartLiveInfo
import com.melrinix.marketing.ui.live.adapter.WalletInfo
import com.melrinix.marketing.ui.live.manage.LiveDetailBean
import com.melrinix.marketing.ui.live.manage.LiveGroupBean
import com.melrinix.marketing.ui.live.manage.LiveHomePage
import com.melrinix.marketing.ui.live.manage.LiveRoomBean
import com.melrinix.marketing.ui.logistics.LogisticsLocation
import com.melrinix.marketing.ui.logistics.LogisticsResultOld
import com.melrinix.marketing.ui.logistics.adapter.LogisticsCity
import com.melrinix.marketing.ui.logistics.adapter.LogisticsProvince
import com.melrinix.marketing.ui.logistics.adapter.LogisticsRecommend
import com.melrinix.marketing.ui.logistics.adapter.LogisticsResult
import com.melrinix.marketing.ui.logistics.adapter.LogisticsStore
import com.melrinix.marketing.ui.message.adapter.ActivityMessage
import com.melrinix.marketing.ui.message.adapter.OrderMessage
import com.melrinix.marketing.ui.order.adapter.InvoiceInfo
import com.melrinix.marketing.ui.order.adapter.OrderBean
import com.melrinix.marketing.ui.order2.evaluate.EvaluationDetail
import com.melrinix.marketing.ui.order2.evaluate.ReqEvaluate
import com.melrinix.marketing.ui.order2.model.JzbPayAccount
import com.melrinix.marketing.ui.publish.PublishBean
import com.melrinix.marketing.ui.search.adapter.SaleGroup
import com.melrinix.marketing.ui.service.adapter.ServiceShow
import com.melrinix.marketing.ui.shop.adapter.ShopEvaluation
import com.melrinix.marketing.ui.shop.adapter.ShopEvaluationNum
import com.melrinix.marketing.ui.source.adapter.SourceBrand
import com.melrinix.marketing.ui.source.adapter.SourceSeries
import com.melrinix.marketing.ui.source.model.CostInfo
import com.melrinix.marketing.ui.source.model.DealCanter
import com.melrinix.marketing.ui.source.model.DealCity
import com.melrinix.marketing.ui.source.model.DealProvince
import com.melrinix.marketing.ui.source.model.ScreenModel
import com.melrinix.marketing.ui.source.model.ScreenSeries
import com.melrinix.marketing.ui.video.adapter.LocalVideo
import com.melrinix.marketing.utils.PageClickLog
import com.melrinix.marketing.utils.PageLogBean

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * No path here has a leading slash, so Retrofit appends each one to the base URL's path instead of
 * replacing it, and that base URL must end with '/'. Some paths are shared. saveLog and addPageLog
 * both use commons/saveOnlineOperationRecord, and both recharge calls use
 * coinsRecord/doUnifiedRechargeOrder. comments/addComments is used by both a POST and a GET. In
 * each case only the verb, the body type or the declared response type tells the calls apart.
 */
interface ApiService {
    /**
     * 版本更新
     */
    @GET("commons/version")
    fun getVersionConfig(): Single<Response<VersionConfig>>

    /**
     * 开屏广告
     */
    @GET("commons/advertising")
    fun getStartAd(): Single<Response<MutableList<StartAd>>>

    /**
     * 登录
     */
    @POST("commons/msgValidateLogin")
    fun login(@Body reqLogin: ReqLogin): Single<Response<LoginBean>>

    /**
     * 获取验证码
     */
    @GET("commons/getAuthCode")
    fun getAuthCode(
        @Query("mobile") phone: String,
    ): Single<Response<Void>>

    /**
     * 清算企业信息发送短信验证码
     */
    @POST("jzb/clearingCorpInfoSendMsgCode")
    fun clearingCorpInfoSendMsgCode(): Single<Response<Void>>

    /**
     * 清算企业信息校验短信验证码
     */
    @POST("jzb/clearingCorpInfoCheckMsgCode")
    fun clearingCorpInfoCheckMsgCode(@Body req: ReqJzbOlder): Single<Response<Void>>

    /**
     * 获取经销商认证信息
     */
    @GET("commons/dealerAudit")
    fun getAuthInfo(): Single<Response<AuthContent>>

    /**
     * 修改认证信息
     * logo 经销商Logo
     * images 营业执照、注册申请书复印件等照片
     * port 所在地
     * dealerName 经销商名称
     * dealerAddress 详细地址
     * dealerLink 经销商联系人
     * dealerMobile 联系人电话
     */
    @POST("commons/dealerAudit")
    fun postAuthInfo(@Body req: ReqAuth): Observable<Response<Void>>

    /**
     * 意见反馈
     */
    @POST("commons/addFeedback")
    fun commitFeedback(@Body feedback: ReqFeedback): Single<Response<Void>>

    /**
     * 主页相关bean
     */
    @GET("index/homepageRecommend")
    fun getHomeBean(): Single<Response<HomeBean>>

    /**
     * 主页服务专区
     */
    @GET("index/serviceZone")
    fun getHomeServiceShow(): Single<Response<MutableList<ServiceShow>>>


    /**
     * 车型对比结果
     * modelIds 对比车型的ID
     */
    @GET("modelContrast/modelContrastInfo")
    fun getCompareResult(@Query("modelIds") ids: String): Single<Response<CompareResultBean>>


    /**
     * 车系列表
     * brandId 品牌ID
     */
    @GET("modelContrast/seriesList")
    fun getCompareSeriesList(@Query("brandId") brandId: String): Single<Response<MutableList<SeriesType>>>

    /**
     * 品牌列表
     */
    @GET("modelContrast/brandList")
    fun getCompareBrandList(): Single<Response<MutableList<Brand>>>


    /**
     * 车型列表
     *
     */
    @GET("modelContrast/modelList")
    fun getCompareModelList(@Query("seriesId") seriesId: String): Single<Response<MutableList<CarMode>>>


    /**
     * 发现文章列表
     */
    @GET("commons/articleList")
    fun getArticleList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("articleType") articleType: String?,
        @Query("keywords") keywords: String?
    ): Single<Response<ArticleTypeListBean>>

    /**
     * 发现经销商动态
     */
    @GET("commons/dealerDynamicList")
    fun getCultureList(
        @Query("page") page: Int,
        @Query("dealerId") dealerId: String? = null,
    ): Single<Response<MutableList<CultureBean>>>

    /**
     * 直播心跳，保持直播状态
     */
    @GET("live/checkLiveStatus")
    fun startLiveHeart(
        @Query("dealerId") dealerId: String,
        @Query("chatRoomId") chatRoomId: String?
    ): Observable<Response<LiveHeart>>

    /**
     * 预售车辆详情数据
     */
    @GET("car/info")
    fun getCarDetailShow(
        @Query("id") id: String?,
        @Query("isPersonal") isPersonal: Int?
    ): Observable<Response<CarDetailShow>>


    /**
     * MarketBrand
     */
    @GET("car/portCarBrandList")
    fun getMarketBrand(): Observable<Response<MutableList<SourceBrand>>>

    /**
     * 直播通知
     */
    @POST("live/{notice}")
    fun postLiveNotice(@Path("notice") notice: String, @Body req: ReqLiveNotice): Single<Response<Void>>

    /**
     * 获取云端库存列表
     */
    @GET("car/portCarList")
    fun getSourceList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @QueryMap params: MutableMap<String, String>
    ): Single<Response<SourceListModel>>

    /**
     * 获取云端库存筛选车系列表
     */
    @GET("car/portCarSeriesList")
    fun getSourceSeries(
        @Query("brandId") brandId: String
    ): Single<Response<SourceSeries>>


    /**
     * 直播间详情
     */
    @GET("liveRoom/info")
    fun getLiveDetail(@Query("id") id: String): Observable<Response<LiveItem>>

    /**
     * 主页搜索推荐
     */
    @GET("car/getKeywordsRecommend")
    fun getAssociateList(@Query("keywords") keywords: String): Observable<Response<MutableList<String>>>

    /**
     * 用户上传头像
     * userAvatar 用户头像地址
     */
    @POST("commons/userAvatar")
    fun updateAvatar(@Body req: ReqAvatar): Observable<Response<Void>>

    /**
     * 获取公司详情
     */
    @GET("car/shop")
    fun getShopDetail(
        @Query("dealerId") dealerId: String,
        @Query("page") page: Int,
    ): Single<Response<ShopDetail>>

    /**
     * 获取公司库存列表
     */
    @GET("car/shopCarList")
    fun getShopSourceList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @QueryMap params: MutableMap<String, String>
    ): Single<Response<SourceListModel>>

    /**
     * 主页车源列表
     */
    @GET("index/carList")
    fun getHomeSource(): Single<Response<MutableList<SimpleCar>>>

    /**
     * 获取当前用户信息
     */
    @GET("commons/my")
    fun getUserInfo(): Single<Response<User>>

    /**
     * 获取注册预售、车型、车系
     * @param sourceType
     * sourceType  库存类型 0 预售 1云端库存 2 外投库存 3 国外库存
     * id id ，新增不传
     */
    @GET("car/addGet")
    fun getCreateConstants(
        @Query("sourceType") sourceType: Int,
        @Query("id") id: String?
    ): Observable<Response<CreateCarConstants>>

    /**
     * 车辆状态修改，删除
     * id 车辆id
     * status  预售车、云端库存、外投库存 1:上架 2:下架  3:删除  4：重置
     * 对于团长客源列表 1 锁定 2放开 3 开启自动锁定
     */
    @POST("car/updateStatus")
    fun updatePublishStatus(@Body req: ReqCarStatus): Single<Response<Void>>

    /**
     * 对于团长客源列表 1 锁定 2放开 3 开启自动锁定 8 删除
     */
    @POST("car/updatePersonalStatus")
    fun updateClientStatus(@Body req: ReqCarStatus): Single<Response<Void>>

    /**
     * 获取直播用户信息
     */
    @GET("live/liveUserInfo")
    fun getLiveUserInfo(@Query("chatRoomId") chatRoomId: String): Single<Response<LiveUserInfo>>

    /**
     * 获取直播签名
     */
    @GET("live/getUserSig")
    fun getUserSign(@Query("userId") userId: String): Single<Response<UserSign>>

    /**
     * 创建直播间
     */
    @POST("liveRoom/save")
    fun createLive(@Body reqLive: ReqLiveCreate): Observable<Response<Void>>

    /**
     * 用户开始更改直播状态
     * edit false 开始直播 true 结束直播
     * id 直播id
     * record false 不保存 true保存回播状态
     */
    @POST("liveRoom/updateLiveStatus")
    fun changeLiveStatus(@Body req: ReqLiveStatus): Observable<Response<StartLiveInfo>>

    /**
     * 品牌过滤
     * 品牌ID：pid 子品牌ID：id 参数二选一
     */
    @GET("car/groupByModel")
    fun getSourceScreenModelList(@QueryMap params: MutableMap<String, String>): Single<Response<MutableList<ScreenModel>>>

    /**
     * 车系过滤
     * 品牌ID：brandId
     */
    @GET("car/groupBySeries")
    fun getSourceScreenSeriesList(@QueryMap params: MutableMap<String, String>): Single<Response<MutableList<ScreenSeries>>>

    /**
     *集团列表
     */
    @GET("live/liveGroup")
    fun getLiveGroupType(
        @Query("portId") portId: String?,
        @Query("liveGroupType") liveGroupType: String?,
        @Query("shopCategoryId") shopCategoryId: String?,
        @Query("tag") tag: String?
    ): Single<Response<LiveGroupBean>>

    /**
     * 小视频列表	 chatRoomId 直播id
     */
    @GET("live/shortVideo")
    fun getShortVideo(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("dealerId") dealerId: String?,
        @Query("tag") tag: String?,
        @Query("chatRoomId") chatRoomId: String?
    ): Single<Response<MutableList<ShortVideo>>>

    /**
     * 直播车辆列表	 chatRoomId 直播id
     */
    @GET("live/modelList")
    fun getLiveSaleCar(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("dealerId") dealerId: String?,
        @Query("chatRoomId") chatRoomId: String?
    ): Single<Response<MutableList<LiveSaleCar>>>

    /**
     * 直播列表
     */
    @GET("live/list")
    fun getLiveRoomList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("tag") tag: String?,
        @Query("portId") portId: String?,
        @Query("shopCategoryId") shopCategoryId: String?,
        @Query("liveGroupId") liveGroupId: String?,
        @Query("liveGroupType") liveGroupType: String?,
        @Query("keywords") keywords: String?
    ): Single<Response<MutableList<LiveRoomBean>>>

    /**
     * 添加关注直播间
     */
    @POST("live/followLiveRoom")
    fun addFollowLive(@Body req: ReqFollowLive): Single<Response<Void>>

    /**
     * 取消关注直播间
     */
    @POST("live/deleteFollowLiveRoom")
    fun delFollowLive(@Body req: ReqFollowLive): Single<Response<Void>>

    /**
     * 直播间关注列表
     */
    @GET("live/followLiveRoomList")
    fun getLiveFollowList(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Single<Response<MutableList<LiveRoomBean>>>

    /**
     * 直播间首页
     */
    @GET("live/homePage")
    fun getLiveHomePage(
        @Query("portId") portId: String
    ): Single<Response<LiveHomePage>>

    /**
     * 直播间全部搜索
     */
    @GET("live/allList")
    fun getLiveSearchList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("keywords") keywords: String?
    ): Single<Response<MutableList<LiveRoomBean>>>

    /**
     * 直播回放
     */
    @GET("live/livePlayback")
    fun getLivePlayback(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("dealerId") dealerId: String?,
        @Query("tag") tag: String?,
        @Query("chatRoomId") chatRoomId: String?
    ): Single<Response<MutableList<LivePlayback>>>

    /**
     * 直播详情数据
     */
    @GET("live/info")
    fun getLiveRoomDetail(
        @Query("id") id: String?
    ): Single<Response<LiveDetailBean>>

    /**
     * 加入连麦
     */
    @POST("live/createCommonMixStream")
    fun startLinkMicApply(@Body req: ReqApplyLink): Single<Response<LinkMicApplyBean>>

    /**
     * 检查当前连麦签名
     */
    @POST("live/confirmCommonMixStream")
    fun handleLinkMicApply(@Body req: ReqConfirmLink): Single<Response<LinkMicApplyBean>>

    /**
     * 取消连麦
     */
    @POST("live/cancelCommonMixStream")
    fun cancelLinkMic(@Body req: ReqConfirmLink): Single<Response<LinkMicApplyBean>>

    /**
     * 获取混流推流地址
     */
    @GET("live/getMixStreamPushUrl")
    fun getMixPushUrl(
        @Query("sessionId") sessionId: String,
        @Query("layer") layer: String
    ): Single<Response<MixPushUrl>>

    /**
     * 直播间列表
     * page 页码
     * size 条数
     */
    @GET("liveRoom/list")
    fun getLiveList(@Query("page") page: Int, @Query("size") size: Int): Single<Response<MutableList<LiveItem>>>

    /**
     * 短视频列表
     * page 页码
     * size 条数
     */
    @GET("liveRoom/shortVideoList")
    fun getLocalVideoList(@Query("page") page: Int, @Query("size") size: Int): Single<Response<MutableList<LocalVideo>>>

    /**
     * 短视频保存
     * id 短视频id
     * status false 公开，true 打赏
     * price 价格
     */
    @POST("liveRoom/shortVideoSave")
    fun createShortVideo(@Body reqLive: ReqVideoCreate): Observable<Response<Void>>

    /**
     * 删除直播回放
     */
    @POST("liveRoom/delLivePlayback")
    fun deleteLiveVideo(@Body req: ReqDeleteVideo): Single<Response<Void>>

    /**
     * 钱包信息
     */
    @GET("liveRoom/wallet")
    fun getWalletInfo(): Single<Response<WalletInfo>>

    /**
     *直播回放记录
     */
    @GET("liveRoom/liveHistory")
    fun getMyLiveHistory(@Query("page") page: Int, @Query("size") size: Int): Single<Response<MutableList<LiveHistory>>>

    /**
     * 直播回放视频
     * id liveHistoryId 列表的id
     */
    @GET("liveRoom/livePlayback")
    fun getMyLiveHistoryVideo(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("liveHistoryId") liveHistoryId: String?
    ): Single<Response<MutableList<LiveHistoryVideo>>>

    /**
     * 获取运营成本
     */
    @GET("car/operatingCostInfo")
    fun getCarCost(@Query("id") id: String?): Single<Response<CostInfo>>


    /**
     * 保存运营成本
     */
    @POST("car/saveOperatingCost")
    fun addCarCost(@Body requestBody: Map<String, @JvmSuppressWildcards Any?>): Single<Response<Void>>

    /**
     * 获取运营成本列表
     */
    @GET("car/operatingCostList")
    fun getCarCostList(@Query("page") page: Int, @Query("size") size: Int): Single<Response<MutableList<PublishBean>>>


    /**
     * Unlike most POSTs in this interface, which answer Response<Void>, this one parses its body
     * into SendGiftResult. Callers can read the outcome from body() once isSuccessful() is true.
     */
    @POST("live/gift")
    fun sendGift(@Body reqSendGift: ReqSendGift): Single<Response<SendGiftResult>>

    /**
     * 活动消息列表
     * page 页码
     */
    @GET("message")
    fun getActivityMessageList(@Query("page") page: Int): Single<Response<MutableList<ActivityMessage>>>

    /**
     * 订单消息列表
     * page 页码
     */
    @GET("commons/orderNotice")
    fun getOrderMessageList(@Query("page") page: Int): Single<Response<MutableList<OrderMessage>>>

    /**
     * Takes no arguments and parses the liveRoom/getTag reply into a mutable list of LiveTag. When
     * the status is not 2xx, body() is null rather than an empty list.
     */
    @GET("liveRoom/getTag")
    fun getLiveTag(): Single<Response<MutableList<LiveTag>>>

    /**
     * Pages through coin records by page and size. Retrofit leaves a null query value out of the
     * URL, so page = 1, size = 20, type = null requests liveRoom/coinsRecord?page=1&size=20 with
     * no type key at all.
     */
    @GET("liveRoom/coinsRecord")
    fun getBillList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("type") type: String?
    ): Single<Response<MutableList<Bill>>>

    /**
     * Posts a ReqJzbAuthMessage and gets no body back. Whether the check passed shows only in the
     * HTTP status of the Response.
     */
    @POST("jzb/grNewAuthCodeInfo")
    fun jzbCheckMessage(@Body req: ReqJzbAuthMessage): Single<Response<Void>>

    /**
     * Sends mobile as a query parameter over GET. Because the parameter is nullable, a null mobile
     * drops the key from the URL instead of sending an empty value.
     */
    @GET("jzb/getUnbindBankCardAuthCode")
    fun getJzbUnbindAuthCode(@Query("mobile") mobile: String?): Single<Response<Void>>

    /**
     * 个人绑卡
     */
    @POST("jzb/grNewBindBankCard")
    fun jzbPrivateCard(
        @Body params: ReqJzbPrivateBind
    ): Single<Response<Void>>

    /**
     * 公司打款金额验证
     */
    @POST("jzb/gsNewCheckAmountInfo")
    fun jzbCheckAmount(@Body req: ReqJzbAuthMoney): Single<Response<Void>>

    /**
     * 公司绑卡
     */
    @POST("jzb/gsNewBindBankCard")
    fun jzbPublicCard(
        @Body params: ReqJzbPublicBind
    ): Single<Response<Void>>

    /**
     *提现信息
     */
    @GET("jzb/dealerWithdrawCashGet")
    fun getJzbWithdrawData(
        @Query("accountType") accountType: String?,
        @Query("type") type: String?
    ): Single<Response<WithdrawData>>

    /**
     * 提现
     */
    @POST("jzb/dealerWithdrawCashPost")
    fun postJzbWithdraw(
        @Body req: ReqJzbWithdraw
    ): Single<Response<Void>>

    /**
     * 设置默认提现账户
     */
    @POST("jzb/defaultInAccount")
    fun postJzbDefaultInAccount(@Body req: Map<String, String>): Single<Response<Void>>

    /**
     * 解绑账户
     */
    @POST("jzb/authCodeUnbindBankCard")
    fun postJzbUnbindBankCard(@Body req: Map<String, String>): Single<Response<Void>>

    /**
     *账户金证账户信息
     */
    @GET("jzb/accountInfo")
    fun getJzbAccountInfo(
        @Query("accountType") accountType: String,
        @Query("type") type: String
    ): Single<Response<JzbAccount>>

    /**
     * 账户金证账户明细
     * accountType 1 经销商 2移动端
     * type 1 公账 0 私账 记录 2 提现记录
     */
    @GET("jzb/accountInfoDetail")
    fun getJzbDealList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("accountType") accountType: String?,
        @Query("type") type: String?,
        @Query("createdTime") createdTime: String?,
        @Query("recordType") recordType: String?
    ): Single<Response<JzbAccountDetail>>

    /**
     * Fetches the JzbBank list from jzb/bankList with no parameters and returns it as a
     * MutableList, so callers can change it in place after parsing.
     */
    @GET("jzb/bankList")
    fun getJzbBank(): Single<Response<MutableList<JzbBank>>>

    @POST("commons/registrationId")
    fun registerJPush(@Body req: Map<String, String>): Single<Response<Void>>

    /**
     * Despite its name, this is a plain GET of commons/share that returns a ShareSetting. It takes
     * no input and starts nothing beyond the request.
     */
    @GET("commons/share")
    fun startShare(): Single<Response<ShareSetting>>

    /**
     * Posts a ReqBindWx to commons/openId and expects no body. Success shows only as a 2xx status
     * on the Response.
     */
    @POST("commons/openId")
    fun bindWechat(@Body req: ReqBindWx): Single<Response<Void>>

    /**
     * 支付宝充值
     */
    @POST("coinsRecord/doUnifiedRechargeOrder")
    fun rechargeAliPay(@Body requestBody: Map<String, String>): Observable<Response<aliPayBean>>

    /**
     * 微信充值
     */
    @POST("coinsRecord/doUnifiedRechargeOrder")
    fun rechargeWeiXinPay(@Body requestBody: Map<String, String>): Observable<Response<WeiXInPayBean>>

    /**
     * 获取礼物列表
     */
    @GET("live/giftList")
    fun getGiftListData(): Single<Response<GiftListBean>>

    /**
     * 提现
     */
    @POST("coinsRecord/doUnifiedWithdrawOrder")
    fun commitWithdraw(@Body req: ReqWithdraw): Single<Response<Void>>

    /**
     * 主页滚动内容
     */
    @GET("index/rollingContent")
    fun getHomeMarquee(): Single<Response<HomeMarquee>>

    /**
     * 用户浏览记录	 操作类型
     * type 1 云端库存/经销商库存 2外投库存
     * module 操作模块
     * operateType 操作类型
     * operateTitle 模块标题
     * keywords 关键词
     * count 在线人数
     * messageId 预售id、云端库存id、外投库存id、直播id、经销商id
     */
    @Deprecated("addPageLog")
    @POST("commons/saveOnlineOperationRecord")
    fun saveLog(@Body req: ReqLog): Single<Response<Void>>

    /**
     * Uses the same commons/saveOnlineOperationRecord endpoint as the deprecated saveLog. The only
     * difference is the body, a PageLogBean here instead of a ReqLog, so both calls reach the same
     * server path.
     */
    @POST("commons/saveOnlineOperationRecord")
    fun addPageLog(@Body req: PageLogBean): Single<Response<Void>>

    /**
     * Posts a PageClickLog to statistics/addClick. Like addPageLog, it returns Response<Void>, so
     * only the status comes back.
     */
    @POST("statistics/addClick")
    fun addClickLog(@Body req: PageClickLog): Single<Response<Void>>

    /**
     * 提交订单评价
     * dealerId 经销商id
     * dealerType 经销商类型
     * overall 总体体验分数
     * premises 场地环境分数
     * producted 产品性能分数
     * aftermarket 售后服务分数
     */
    @POST("comments/addComments")
    fun postOrderEvaluation(@Body req: ReqEvaluate): Single<Response<Void>>

    /**
     * Uses GET on comments/addComments, the same path that postOrderEvaluation POSTs to, so the
     * HTTP verb alone separates reading from submitting. A null outTradeNo is left out of the
     * query string.
     */
    @GET("comments/addComments")
    fun getCommitEvaluation(@Query("outTradeNo") outTradeNo: String?): Single<Response<EvaluationDetail>>

    /**
     * Returns the same EvaluationDetail type as getCommitEvaluation, but reads it from
     * comments/shopCommentsInfo and keys it by paymentId instead of outTradeNo. A null paymentId
     * is dropped from the URL.
     */
    @GET("comments/shopCommentsInfo")
    fun getOrderEvaluation(@Query("paymentId") paymentId: String?): Single<Response<EvaluationDetail>>

    /**
     * 店铺评价列表
     */
    @GET("comments/shopCommentsList")
    fun getShopEvaluation(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("dealerId") dealerId: String?,
        @Query("dealerType") dealerType: String?,
        @Query("commentsType") commentsType: String?,
    ): Single<Response<MutableList<ShopEvaluation>>>

    /**
     * 店铺评价数量
     */
    @GET("comments/shopCommentsCount")
    fun getShopEvaluationNum(@Query("dealerId") dealerId: String?): Single<Response<ShopEvaluationNum>>


    /**
     * 活动横幅
     */
    @GET("activity/bannerList")
    fun getActiveBanner(
        @Query("portId") portId: String,
        @Query("type") type: Int,
    ): Single<Response<MutableList<ActiveBanner>>>

    /**
     * 活动企业列表
     */
    @GET("activity/companyPlaceList")
    fun getActiveCompanyList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("portId") portId: String?,
    ): Single<Response<MutableList<CompanyActiveModel>>>

    /**
     * 活动品牌车辆列表
     */
    @GET("activity/brandPlaceList")
    fun getActiveBrandCarList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("portId") portId: String?,
        @Query("brandId") brandId: String?,
        @Query("sourceRegion") sourceRegion: String?,
    ): Single<Response<BrandActiveBean>>

    /**
     * 活动企业车辆列表
     */
    @GET("activity/companyPlaceCarList")
    fun getActiveCompanyCarList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("portId") portId: String?,
        @Query("dealerId") dealerId: String?,
    ): Single<Response<CompanyActiveModel>>

    /**
     * 获取物流城市省份
     */
    @GET("logisticsServices/province")
    fun getLogisticsProvince(): Single<Response<MutableList<LogisticsProvince>>>

    /**
     * 获取物流推荐
     */
    @GET("logisticsServices/index")
    fun getLogisticsRecommend(): Single<Response<MutableList<LogisticsRecommend>>>

    /**
     * Takes no arguments, so the warehouse types it lists do not depend on which province or city
     * the caller has chosen.
     */
    @GET("logisticsServices/warehouseType")
    fun getLogisticsStore(): Single<Response<MutableList<LogisticsStore>>>

    /**
     * 物流城市
     */
    @GET("logisticsServices/city")
    fun getLogisticsCity(@Query("province") province: String): Single<Response<MutableList<LogisticsCity>>>

    /**
     * 物流服务请求
     * city getLogisticsCity.city
     * warehouseType  getLogisticsStore.warehouseType
     */
    @GET("logisticsServices/searchTwo")
    fun getLogisticsResult2(
        @Query("province") province: String?,
        @Query("city") city: String?,
        @Query("warehouseType") warehouseType: String?,
    ): Single<Response<MutableList<LogisticsResult>>>

    /**
     * Marked deprecated with the message "version 2". It queries logisticsServices/search by
     * origin, destination and carType and returns one LogisticsResultOld. getLogisticsResult2
     * instead returns a list from searchTwo keyed by province, city and warehouseType. The
     * annotation only warns at compile time; the request is built as usual.
     */
    @Deprecated("version 2")
    @GET("logisticsServices/search")
    fun getLogisticsResult(
        @Query("origin") origin: String?,
        @Query("destination") destination: String?,
        @Query("carType") carType: String?,
    ): Single<Response<LogisticsResultOld>>

    /**
     *运输地点
     */
    @GET("logisticsServices/locationList")
    fun getLogisticsLocation(@Query("origin") origin: String?): Single<Response<MutableList<LogisticsLocation>>>

    /**
     * 查询经销商金证账户信息
     */
    @GET("jzb/outJzbAccount")
    fun getJzbPayAccount(): Single<Response<MutableList<JzbPayAccount>>>

    /**
     * 更新订单车辆
     */
    @POST("order/update")
    fun updateOrderCar(@Body params: MutableMap<String, Any>): Single<Response<Void>>

    /**
     * 开通金证账户
     */
    @POST("jzb/openJzbAccount")
    fun jzbStart(@Body params: Map<String, String>): Single<Response<JzbStatus>>

    /**
     *首页弹窗广告
     */
    @GET("index/getIndexFloatAd")
    fun getHomeFloatAd(): Single<Response<MutableList<HomeAd>>>

    /**
     *车辆销售城市
     */
    @GET("car/getSalesCity")
    fun getSaleCityList(@Query("carId") carId: String?): Single<Response<MutableList<ShowProvince>>>


    /**
     *点击支付后获取支付信息
     */
    @POST("payment/payReward")
    fun getWeiXinPayAward(@Body requestBody: Map<String, String>): Observable<Response<WeiXInPayBean>>

    /**
     * Pages through SaleGroup entries in group/list. When keywords is null, only page and size are
     * sent, so the same call lists groups both with and without a search term.
     */
    @GET("group/list")
    fun getSaleGroupList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("keywords") keywords: String?,
    ): Single<Response<MutableList<SaleGroup>>>

    /**
     * Loads one InsuranceService model from warrantyInspection/index without any query parameters.
     */
    @GET("warrantyInspection/index")
    fun getInsuranceServicePhone(): Single<Response<InsuranceService>>

    /**
     * None of the three parameters is nullable, so all three are always sent. Callers need a
     * brandId, a seriesId and an insuranceCompany string before calling. The warrantyInspection
     * brand, series and company calls in this interface supply values of those kinds.
     */
    @GET("warrantyInspection/searchTwo")
    fun getInsuranceResult(
        @Query("brandId") brandId: String,
        @Query("seriesId") seriesId: String,
        @Query("insuranceCompany") insuranceCompany: String,
    ): Single<Response<InsuranceResult>>

    /**
     * Returns insurance company names as bare Strings, not a model type, so each entry carries
     * only its text and no separate id.
     */
    @GET("warrantyInspection/insuranceCompany")
    fun getInsuranceCompany(): Single<Response<MutableList<String>>>

    /**
     *车系
     */
    @GET("warrantyInspection/series")
    fun getInsuranceSeriesList(@Query("brandId") brandId: String): Single<Response<MutableList<InsuranceSeriesType>>>

    /**
     *品牌列表
     */
    @GET("warrantyInspection/brand")
    fun getInsuranceBrandList(): Single<Response<MutableList<Brand>>>

    /**
     * Lists ChildAccount entries from commons/contactList. The four calls that follow all post a
     * ReqAccount, each to a different commons path.
     */
    @GET("commons/contactList")
    fun getAccountList(): Single<Response<MutableList<ChildAccount>>>

    /**
     * Posts a ReqAccount to commons/isAuditCar and expects no body. changePortShow, createAccount
     * and delAccount send the same request type, so only the path differs between these four
     * calls.
     */
    @POST("commons/isAuditCar")
    fun changeAccountAuditShow(@Body requestBody: ReqAccount): Single<Response<Void>>

    /**
     * Sends a ReqAccount to commons/showPortCarContact. Success appears only as a 2xx status,
     * since the response type is Void.
     */
    @POST("commons/showPortCarContact")
    fun changePortShow(@Body requestBody: ReqAccount): Single<Response<Void>>

    /**
     * Creates an account by posting a ReqAccount to commons/saveContact. No created record comes
     * back, so callers must reload getAccountList to see it.
     */
    @POST("commons/saveContact")
    fun createAccount(@Body requestBody: ReqAccount): Single<Response<Void>>

    /**
     * Deletes through a POST to commons/deleteContact, not an HTTP DELETE, reusing the ReqAccount
     * body type.
     */
    @POST("commons/deleteContact")
    fun delAccount(@Body requestBody: ReqAccount): Single<Response<Void>>

    /**
     * Returns an Observable instead of a Single. For one HTTP call it still emits one Response and
     * then completes. The body is a plain String-to-String map.
     */
    @POST("order/cancelOrder")
    fun cancelOrder(@Body requestBody: Map<String, String>): Observable<Response<Void>>

    @POST("order/getInvoiceByMail")
    fun postInvoiceForEmail(@Body requestBody: MutableMap<String, String>): Single<Response<Void>>

    /**
     * Reads invoice data through POST, not GET. The lookup fields travel in the map body rather
     * than the query string, and the reply is parsed into InvoiceInfo.
     */
    @POST("order/queryElectricKp")
    fun getInvoiceInfo(@Body requestBody: MutableMap<String, String>): Single<Response<InvoiceInfo>>

    /**
     * Posts a ReqCulture to commons/dealerDynamicUpdate as an Observable. deleteCulture sends the
     * same request type to a different path.
     */
    @POST("commons/dealerDynamicUpdate")
    fun addCulture(@Body requestBody: ReqCulture): Observable<Response<Void>>

    /**
     * Uses the same ReqCulture body as addCulture. The path commons/dealerDynamicDelete alone
     * selects the delete action.
     */
    @POST("commons/dealerDynamicDelete")
    fun deleteCulture(@Body requestBody: ReqCulture): Observable<Response<Void>>

    /**
     * The type parameter is a non-null String, so it is always part of the query. Results parse
     * into PublishBean, the same model getCarCostList returns.
     */
    @GET("car/managerCarList")
    fun getPublishedList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("type") type: String,
    ): Single<Response<MutableList<PublishBean>>>

    /**
     * Has the same page, size and non-null type parameters as getPublishedList, but reads
     * car/managerPersonalCarList and parses ClientBean entries.
     */
    @GET("car/managerPersonalCarList")
    fun getClientList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("type") type: String,
    ): Single<Response<MutableList<ClientBean>>>

    /**
     * Loads a CarDetailsBean by a non-null id from car/managerInfo. It is separate from
     * getCarDetailShow, which reads car/info and also takes isPersonal.
     */
    @GET("car/managerInfo")
    fun getCarDetailInfo(@Query("id") id: String): Observable<Response<CarDetailsBean>>

    /**
     * The path argument fills {path}. For example, path "list" with page 1, size 20 and null
     * filters requests camera/list?page=1&size=20. Retrofit URL-encodes the value, so a '/'
     * becomes %2F rather than a new segment. Retrofit also rejects a null path value with
     * IllegalArgumentException, so callers must supply one even though the type is nullable.
     */
    @GET("camera/{path}")
    fun getCameraList(
        @Path("path") path: String?,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("portId") portId: String?,
        @Query("portType") type: String?,
    ): Single<Response<MutableList<ShopCamera>>>

    /**
     * The Kotlin parameter is named type but is sent under the query key portType. The name in
     * code and the name in the URL differ.
     */
    @GET("camera/portList")
    fun getCameraPortList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("portType") type: String?,
    ): Single<Response<MutableList<CameraPort>>>

    /**
     * Returns one InnerCameraBean, not a list, even though it takes page and size. Null portType
     * or dealerName values are dropped from the query string.
     */
    @GET("camera/inList")
    fun getInnerCamera(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("portId") portId: String?,
        @Query("portType") type: String?,
        @Query("dealerName") dealerName: String?,
    ): Single<Response<InnerCameraBean>>

    /**
     * Reads commons/liveGroupList but parses the entries as Brand. groupType is sent only when it
     * is non-null.
     */
    @GET("commons/liveGroupList")
    fun getAuthBrandList(@Query("groupType") groupType: String?): Single<Response<MutableList<Brand>>>

    /**
     * Lists DealerType entries from shop/category. It takes no parameters.
     */
    @GET("shop/category")
    fun getDealerType(): Single<Response<MutableList<DealerType>>>

    /**
     * Filters provinces by shopCategoryIds, a single nullable String. When it is null, the
     * unfiltered shop/province URL is requested.
     */
    @GET("shop/province")
    fun getDealerProvince(@Query("shopCategoryIds") shopCategoryIds: String?): Single<Response<MutableList<DealerProvince>>>

    /**
     * Despite its name, this queries shop/city, by shopCategoryIds and provinceName. Either one
     * may be null, and null values are left out of the URL.
     */
    @GET("shop/city")
    fun getPortDealer(
        @Query("shopCategoryIds") shopCategoryIds: String?,
        @Query("provinceName") provinceName: String?,
    ): Single<Response<MutableList<PortDealer>>>

    /**
     * Returns dealer type labels as plain Strings from shop/dealerType, with no ids attached.
     */
    @GET("shop/dealerType")
    fun getDealerLevel(): Single<Response<MutableList<String>>>

    /**
     * Parses shop/liveGroup entries into the same Brand model used by the compare, insurance and
     * auth brand lists.
     */
    @GET("shop/liveGroup")
    fun getDealerBrandList(): Single<Response<MutableList<Brand>>>

    /**
     * All four filters are nullable, and only the non-null ones reach the URL. For example, portId
     * "5" with everything else null sends shop/dealer?page=1&size=20&portId=5.
     */
    @GET("shop/dealer")
    fun getSimpleDealerList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("shopCategoryIds") shopCategoryIds: String?,
        @Query("portId") portId: String?,
        @Query("shopType") shopType: String?,
        @Query("liveGroupId") liveGroupId: String?,
    ): Single<Response<MutableList<SimpleDealer>>>

    /**
     * A keyword search over dealers that returns the same SimpleDealer model as
     * getSimpleDealerList, so both results can share handling code.
     */
    @GET("shop/dealerSearch")
    fun getSearchDealerList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("keywords") keywords: String?,
    ): Single<Response<MutableList<SimpleDealer>>>

    @GET("car/overseasCarList")
    fun getAbroadList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @QueryMap params: MutableMap<String, String>,
    ): Single<Response<SourceListModel>>

    /**
     * Returns suggestion Strings with no input, unlike getAssociateList, which takes keywords. It
     * is an Observable that emits once per subscription.
     */
    @GET("car/getKeywords")
    fun getSearchRecommend(): Observable<Response<MutableList<String>>>

    /**
     * Posts a ReqCollectionAdd and gets no body back, so the new collection entry is visible only
     * by reloading getCollectionList.
     */
    @POST("car/addCollect")
    fun addCollection(@Body req: ReqCollectionAdd): Single<Response<Void>>

    /**
     * Pages through collected cars as SimpleCar, the same model the home car list returns.
     */
    @GET("car/collectCarList")
    fun getCollectionList(
        @Query("page") page: Int,
        @Query("size") size: Int,
    ): Single<Response<MutableList<SimpleCar>>>

    /**
     * Removes collection entries by posting a ReqCollectionDel, a request type separate from the
     * one used for adding.
     */
    @POST("car/delMyCollect")
    fun delCollectionList(@Body req: ReqCollectionDel): Single<Response<Void>>

    /**
     * type is a non-null Int and is always sent. province is nullable and is omitted when null.
     */
    @GET("commons/city")
    fun getCity(
        @Query("province") province: String?,
        @Query("type") type: Int,
    ): Single<Response<MutableList<CommonCity>>>

    /**
     * Fetches CommonProvince entries. The same Int type parameter accompanies getCity, and both
     * always include it in the query.
     */
    @GET("commons/province")
    fun getProvince(@Query("type") type: Int): Single<Response<MutableList<CommonProvince>>>

    /**
     * Gets pick-up cities by a nullable id. A null id requests car/getPickLocationCity with no
     * query parameters at all.
     */
    @GET("car/getPickLocationCity")
    fun getCreateOrderCity(@Query("id") id: String?): Single<Response<MutableList<OrderCity>>>

    /**
     * Takes no arguments and returns OrderProvince entries for the pick-up location choice.
     */
    @GET("car/getPickLocationProvince")
    fun getCreateOrderProvince(): Single<Response<MutableList<OrderProvince>>>

    /**
     * First of three cloudCarSource lookups, all keyed by sourceRegion. Series need a brandId, and
     * models need a seriesId, so each call depends on the one before it.
     */
    @GET("cloudCarSource/getBrand")
    fun getCreateBrandList(@Query("sourceRegion") sourceRegion: String): Single<Response<MutableList<CreateBrand>>>

    /**
     * Both parameters are non-null and always sent. A brand id from getCreateBrandList must be at
     * hand before calling.
     */
    @GET("cloudCarSource/getSeries")
    fun getCreateSeriesList(
        @Query("sourceRegion") sourceRegion: String,
        @Query("brandId") brandId: String,
    ): Single<Response<MutableList<CreateSeries>>>

    /**
     * Returns CarMode entries, the same model as getCompareModelList, keyed by sourceRegion and
     * seriesId.
     */
    @GET("cloudCarSource/getModel")
    fun getCreateModelList(
        @Query("sourceRegion") sourceRegion: String,
        @Query("seriesId") seriesId: String,
    ): Single<Response<MutableList<CarMode>>>

    /**
     * Resolves a non-null city name to a CommonPort from commons/getPortId.
     */
    @GET("commons/getPortId")
    fun getPortId(@Query("city") city: String): Single<Response<CommonPort>>

    /**
     * This is the only method without a Response wrapper. With the RxJava call adapter, a non-2xx
     * reply becomes an HttpException delivered to onError, instead of a Response to inspect.
     */
    @GET("commons/qiniuToken")
    fun getQiniuToken(): Observable<QiniuBean>

    @POST("car/savePortCar")
    fun createSourceCar(@Body requestBody: Map<String, @JvmSuppressWildcards Any?>): Single<Response<CreateResult>>

    /**
     * Same body pattern as createSourceCar, but the values are non-null Any, and it posts to
     * car/saveOverseasCar. Both return CreateResult.
     */
    @POST("car/saveOverseasCar")
    fun createAbroadCar(@Body requestBody: Map<String, @JvmSuppressWildcards Any>): Single<Response<CreateResult>>

    /**
     * Posts a String-to-String map to order/cxtServerkpOrderSync. Only the status comes back,
     * since the body type is Void.
     */
    @POST("order/cxtServerkpOrderSync")
    fun createInvoice(@Body requestBody: MutableMap<String, String>): Single<Response<Void>>

    /**
     * First of the payment delivery lookups: province, then city by province, then address by
     * province and city.
     */
    @GET("payment/deliverProvince")
    fun getOrderProvince(): Single<Response<MutableList<DealProvince>>>

    /**
     * A nullable province is dropped from the query when null, so payment/deliverCity is then
     * requested with no filter.
     */
    @GET("payment/deliverCity")
    fun getOrderCity(@Query("province") province: String?): Single<Response<MutableList<DealCity>>>

    /**
     * Returns DealCanter entries. Both province and city are nullable, and each one is sent only
     * when it is set.
     */
    @GET("payment/deliverAddress")
    fun getOrderDealCenter(
        @Query("province") province: String?,
        @Query("city") city: String?,
    ): Single<Response<MutableList<DealCanter>>>

    /**
     * type is non-null and always sent, while keywords and createdTime are omitted when null. For
     * example, page 1, size 10, type "0" requests order/list?page=1&size=10&type=0.
     */
    @GET("order/list")
    fun payOrderList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("type") type: String,
        @Query("keywords") keywords: String?,
        @Query("createdTime") createdTime: String?,
    ): Single<Response<MutableList<OrderBean>>>

    /**
     * Posts a ReqCreateOrder to payment/doUnifiedOrder and parses a CreateOrderModel.
     */
    @POST("payment/doUnifiedOrder")
    fun createOrder(@Body map: ReqCreateOrder): Single<Response<CreateOrderModel>>

    /**
     * Differs from createOrder in both request type (ReqCreateOrder2) and path
     * (order/doUnifiedOrder), yet returns the same CreateOrderModel.
     */
    @POST("order/doUnifiedOrder")
    fun createOrder2(@Body map: ReqCreateOrder2): Single<Response<CreateOrderModel>>


}
