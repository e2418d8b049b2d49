/*
 * Gathers the app's backend HTTP calls behind one Kotlin object that implements ApiService by
 * handing each call to a Retrofit-built instance of that same interface. That instance is created
 * once, when Api is first touched, from RetrofitConfig.retrofit, so that Retrofit object must
 * already exist by then. Each method passes its arguments through in the same order and returns
 * the delegate's Single or Observable unchanged. It adds no checks, defaults, threading, caching
 * or error handling. With Retrofit's RxJava 2 call adapter nothing is sent until a caller
 * subscribes, and reading results, including Response status codes, is left to the callers.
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
import com.mx.draberex.app.RetrofitConfig

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.Response

/**
 * As a Kotlin object, Api is a singleton created on first access and usable wherever an ApiService
 * is expected. The delegate is built in its initializer, and the non-null assertion on
 * RetrofitConfig.retrofit throws if that property is still null at first access. As with any
 * failed JVM class initialisation, later uses of Api then fail as well instead of retrying, so
 * RetrofitConfig must be set up before anything references Api.
 */
object Api : ApiService {
    // Every call is forwarded to the Retrofit-generated ApiService implementation.
    private val delegate: ApiService = RetrofitConfig.retrofit!!.create(ApiService::class.java)

    /**
     * Takes a plain string map rather than a typed request, so key names are not checked at
     * compile time. Whatever keys the caller puts in, including none at all, are handed to the
     * delegate untouched.
     */
    override fun registerJPush(req: Map<String, String>): Single<Response<Void>> {
        return delegate.registerJPush(req)
    }

    /**
     * Response<Void> carries no body to read, because with Retrofit body() is null for Void.
     * Callers judge the outcome only from the status, for example isSuccessful, which is true for
     * codes 200 to 299.
     */
    override fun addPageLog(req: PageLogBean): Single<Response<Void>> {
        return delegate.addPageLog(req)
    }

    @Deprecated("addPageLog")
    override fun saveLog(req: ReqLog): Single<Response<Void>> {
        return delegate.saveLog(req)
    }

    /**
     * Has no arguments. Each subscription to the returned Single issues its own request, so
     * subscribing twice fetches the config twice; Api keeps no copy of the result.
     */
    override fun getVersionConfig(): Single<Response<VersionConfig>> {
        return delegate.getVersionConfig()
    }

    /**
     * The list comes back as a MutableList that the caller may change. Api itself neither reads
     * nor alters it.
     */
    override fun getStartAd(): Single<Response<MutableList<StartAd>>> {
        return delegate.getStartAd()
    }

    /**
     * Only the phone string is forwarded. Api does no format or empty-string check, so an empty or
     * malformed number reaches the delegate as given.
     */
    override fun getAuthCode(phone: String): Single<Response<Void>> {
        return delegate.getAuthCode(phone)
    }

    /**
     * Because the body sits inside a Response, Retrofit's RxJava 2 adapter delivers a non-2xx
     * reply as a normal emission whose isSuccessful is false, not as an error. Callers must check
     * the status before using body(). Transport failures such as no network still arrive as an
     * error signal.
     */
    override fun login(reqLogin: ReqLogin): Single<Response<LoginBean>> {
        return delegate.login(reqLogin)
    }

    override fun bindWechat(req: ReqBindWx): Single<Response<Void>> {
        return delegate.bindWechat(req)
    }

    override fun getUserInfo(): Single<Response<User>> {
        return delegate.getUserInfo()
    }

    override fun getAuthInfo(): Single<Response<AuthContent>> {
        return delegate.getAuthInfo()
    }

    /**
     * Returns an Observable, unlike most calls here. For one HTTP call it emits a single Response
     * and completes, or signals an error. Chaining it with the Single-returning calls means
     * converting one RxJava type to the other.
     */
    override fun postAuthInfo(req: ReqAuth): Observable<Response<Void>> {
        return delegate.postAuthInfo(req)
    }

    /**
     * groupType may be null and is forwarded as null. How a null is sent over the wire depends on
     * the annotations on ApiService, not on anything here.
     */
    override fun getAuthBrandList(groupType: String?): Single<Response<MutableList<Brand>>> {
        return delegate.getAuthBrandList(groupType)
    }

    override fun updateAvatar(req: ReqAvatar): Observable<Response<Void>> {
        return delegate.updateAvatar(req)
    }

    /**
     * page and size go through without validation, so zero or negative values reach the delegate
     * as they are. Because type is a non-null String, Kotlin callers cannot pass null. A Java
     * caller passing null is stopped by Kotlin's parameter null check before the delegate is
     * reached.
     */
    override fun getPublishedList(page: Int, size: Int, type: String): Single<Response<MutableList<PublishBean>>> {
        return delegate.getPublishedList(page, size, type)
    }

    /**
     * The map's value type is non-null Any, unlike createSourceCar, whose map allows null values.
     * Callers here must leave absent fields out of the map rather than put null in.
     */
    override fun createAbroadCar(requestBody: Map<String, Any>): Single<Response<CreateResult>> {
        return delegate.createAbroadCar(requestBody)
    }

    /**
     * Null values in the map are handed on as they are. Whether a null entry is written out or
     * dropped is decided by the converter configured on the Retrofit instance.
     */
    override fun createSourceCar(requestBody: Map<String, Any?>): Single<Response<CreateResult>> {
        return delegate.createSourceCar(requestBody)
    }

    /**
     * sourceType is a primitive Int and always sent, while id may be null. The result comes back
     * as an Observable rather than a Single.
     */
    override fun getCreateConstants(sourceType: Int, id: String?): Observable<Response<CreateCarConstants>> {
        return delegate.getCreateConstants(sourceType, id)
    }

    /**
     * This call and the two that follow each take sourceRegion; the other two also take one id,
     * brandId for series and seriesId for models. Api does not enforce any order among them.
     */
    override fun getCreateBrandList(sourceRegion: String): Single<Response<MutableList<CreateBrand>>> {
        return delegate.getCreateBrandList(sourceRegion)
    }

    override fun getCreateSeriesList(sourceRegion: String, brandId: String): Single<Response<MutableList<CreateSeries>>> {
        return delegate.getCreateSeriesList(sourceRegion, brandId)
    }

    override fun getCreateModelList(sourceRegion: String, seriesId: String): Single<Response<MutableList<CarMode>>> {
        return delegate.getCreateModelList(sourceRegion, seriesId)
    }

    /**
     * id is nullable and forwarded unchanged. Api does not skip the request when it is null.
     */
    override fun getCarCost(id: String?): Single<Response<CostInfo>> {
        return delegate.getCarCost(id)
    }

    override fun addCarCost(requestBody: Map<String, Any?>): Single<Response<Void>> {
        return delegate.addCarCost(requestBody)
    }

    /**
     * Yields the same element type, PublishBean, as getPublishedList but takes no type filter. An
     * adapter built for one list can therefore display the other.
     */
    override fun getCarCostList(page: Int, size: Int): Single<Response<MutableList<PublishBean>>> {
        return delegate.getCarCostList(page, size)
    }

    override fun getClientList(page: Int, size: Int, type: String): Single<Response<MutableList<ClientBean>>> {
        return delegate.getClientList(page, size, type)
    }

    /**
     * This call and the other home calls below take no arguments, and Api shares no state between
     * them. Callers may subscribe to them in any order or together, for example with Single.zip.
     */
    override fun getHomeFloatAd(): Single<Response<MutableList<HomeAd>>> {
        return delegate.getHomeFloatAd()
    }

    override fun getHomeBean(): Single<Response<HomeBean>> {
        return delegate.getHomeBean()
    }

    override fun getHomeMarquee(): Single<Response<HomeMarquee>> {
        return delegate.getHomeMarquee()
    }

    override fun getHomeSource(): Single<Response<MutableList<SimpleCar>>> {
        return delegate.getHomeSource()
    }

    override fun getHomeServiceShow(): Single<Response<MutableList<ServiceShow>>> {
        return delegate.getHomeServiceShow()
    }

    /**
     * addCulture and deleteCulture take the same ReqCulture type and both return an Observable.
     * Which operation happens is decided only by the method called, not by the request object.
     */
    override fun addCulture(requestBody: ReqCulture): Observable<Response<Void>> {
        return delegate.addCulture(requestBody)
    }

    override fun deleteCulture(requestBody: ReqCulture): Observable<Response<Void>> {
        return delegate.deleteCulture(requestBody)
    }

    /**
     * Deleting and adding favourites use different request types, ReqCollectionDel and
     * ReqCollectionAdd. A request object built for one cannot be passed to the other.
     */
    override fun delCollectionList(req: ReqCollectionDel): Single<Response<Void>> {
        return delegate.delCollectionList(req)
    }

    override fun addCollection(req: ReqCollectionAdd): Single<Response<Void>> {
        return delegate.addCollection(req)
    }

    /**
     * Pages through SimpleCar items, the same element type as getHomeSource, with no filter beyond
     * page and size.
     */
    override fun getCollectionList(page: Int, size: Int): Single<Response<MutableList<SimpleCar>>> {
        return delegate.getCollectionList(page, size)
    }

    override fun getDealerProvince(shopCategoryIds: String?): Single<Response<MutableList<DealerProvince>>> {
        return delegate.getDealerProvince(shopCategoryIds)
    }

    override fun getDealerLevel(): Single<Response<MutableList<String>>> {
        return delegate.getDealerLevel()
    }

    /**
     * Both filters are nullable and forwarded in this order, category ids first and province name
     * second.
     */
    override fun getPortDealer(shopCategoryIds: String?, provinceName: String?): Single<Response<MutableList<PortDealer>>> {
        return delegate.getPortDealer(shopCategoryIds, provinceName)
    }

    /**
     * Takes six arguments in a fixed order. The last four are all String?, so swapping two of them
     * still compiles and silently sends the wrong filter; named arguments at call sites guard
     * against that. For example, a call of (1, 20, null, portId, null, null) passes portId into
     * the fourth position and nulls into the rest.
     */
    override fun getSimpleDealerList(page: Int, size: Int, shopCategoryIds: String?, portId: String?, shopType: String?, liveGroupId: String?): Single<Response<MutableList<SimpleDealer>>> {
        return delegate.getSimpleDealerList(page, size, shopCategoryIds, portId, shopType, liveGroupId)
    }

    /**
     * keywords may be null and is forwarded as is. Api does not trim it or turn an empty string
     * into null.
     */
    override fun getSearchDealerList(page: Int, size: Int, keywords: String?): Single<Response<MutableList<SimpleDealer>>> {
        return delegate.getSearchDealerList(page, size, keywords)
    }

    /**
     * Returns an Observable of a plain string list, with no page or size arguments.
     */
    override fun getSearchRecommend(): Observable<Response<MutableList<String>>> {
        return delegate.getSearchRecommend()
    }

    override fun getDealerType(): Single<Response<MutableList<DealerType>>> {
        return delegate.getDealerType()
    }

    override fun getDealerBrandList(): Single<Response<MutableList<Brand>>> {
        return delegate.getDealerBrandList()
    }

    /**
     * Takes a page but no size, so the page length is whatever the delegate's endpoint applies.
     */
    override fun getCultureList(page: Int, dealerId: String?): Single<Response<MutableList<CultureBean>>> {
        return delegate.getCultureList(page, dealerId)
    }

    /**
     * params carries extra filters as string pairs. Values must be non-null Strings, so numbers or
     * flags need converting to text first. Api never modifies the map, and getShopSourceList and
     * getAbroadList below take the same shape.
     */
    override fun getSourceList(page: Int, size: Int, params: MutableMap<String, String>): Single<Response<SourceListModel>> {
        return delegate.getSourceList(page, size, params)
    }

    override fun getShopSourceList(page: Int, size: Int, params: MutableMap<String, String>): Single<Response<SourceListModel>> {
        return delegate.getShopSourceList(page, size, params)
    }

    override fun getAbroadList(page: Int, size: Int, params: MutableMap<String, String>): Single<Response<SourceListModel>> {
        return delegate.getAbroadList(page, size, params)
    }

    /**
     * The screen lookups take only the filter map, with no paging, and return ScreenSeries or
     * ScreenModel lists.
     */
    override fun getSourceScreenSeriesList(params: MutableMap<String, String>): Single<Response<MutableList<ScreenSeries>>> {
        return delegate.getSourceScreenSeriesList(params)
    }

    override fun getSourceScreenModelList(params: MutableMap<String, String>): Single<Response<MutableList<ScreenModel>>> {
        return delegate.getSourceScreenModelList(params)
    }

    /**
     * Returns one SourceSeries object for the brand, not a list, unlike the other series lookups
     * in this object.
     */
    override fun getSourceSeries(brandId: String): Single<Response<SourceSeries>> {
        return delegate.getSourceSeries(brandId)
    }

    override fun getMarketBrand(): Observable<Response<MutableList<SourceBrand>>> {
        return delegate.getMarketBrand()
    }

    /**
     * getProvince and getCity both take the same Int type argument. In getCity the province may be
     * null and is then forwarded as null.
     */
    override fun getProvince(type: Int): Single<Response<MutableList<CommonProvince>>> {
        return delegate.getProvince(type)
    }

    override fun getCity(province: String?, type: Int): Single<Response<MutableList<CommonCity>>> {
        return delegate.getCity(province, type)
    }

    /**
     * Here the id is non-null, whereas getCarDetailShow accepts a nullable id. Callers holding a
     * String? must resolve it before calling this one.
     */
    override fun getCarDetailInfo(id: String): Observable<Response<CarDetailsBean>> {
        return delegate.getCarDetailInfo(id)
    }

    /**
     * Both sessionId and layer are required non-null strings, forwarded in that order.
     */
    override fun getMixPushUrl(sessionId: String, layer: String): Single<Response<MixPushUrl>> {
        return delegate.getMixPushUrl(sessionId, layer)
    }

    /**
     * Looks up a single CommonPort from a city name; city is non-null, so an unknown city is for
     * the delegate's response to report.
     */
    override fun getPortId(city: String): Single<Response<CommonPort>> {
        return delegate.getPortId(city)
    }

    /**
     * updatePublishStatus and updateClientStatus share ReqCarStatus, so one request object fits
     * either. Only the method called decides which endpoint it reaches.
     */
    override fun updatePublishStatus(req: ReqCarStatus): Single<Response<Void>> {
        return delegate.updatePublishStatus(req)
    }

    override fun updateClientStatus(req: ReqCarStatus): Single<Response<Void>> {
        return delegate.updateClientStatus(req)
    }

    /**
     * addFollowLive and delFollowLive take the same ReqFollowLive. Following and unfollowing
     * differ only by which method is called.
     */
    override fun addFollowLive(req: ReqFollowLive): Single<Response<Void>> {
        return delegate.addFollowLive(req)
    }

    override fun delFollowLive(req: ReqFollowLive): Single<Response<Void>> {
        return delegate.delFollowLive(req)
    }

    override fun getLiveFollowList(page: Int, size: Int): Single<Response<MutableList<LiveRoomBean>>> {
        return delegate.getLiveFollowList(page, size)
    }

    override fun getInsuranceSeriesList(brandId: String): Single<Response<MutableList<InsuranceSeriesType>>> {
        return delegate.getInsuranceSeriesList(brandId)
    }

    override fun getInsuranceCompany(): Single<Response<MutableList<String>>> {
        return delegate.getInsuranceCompany()
    }

    override fun getInsuranceBrandList(): Single<Response<MutableList<Brand>>> {
        return delegate.getInsuranceBrandList()
    }

    /**
     * All three arguments are non-null and passed in order: brand, series, then insurance company.
     * A result can only be requested once all three are chosen.
     */
    override fun getInsuranceResult(brandId: String, seriesId: String, insuranceCompany: String): Single<Response<InsuranceResult>> {
        return delegate.getInsuranceResult(brandId, seriesId, insuranceCompany)
    }

    override fun commitFeedback(feedback: ReqFeedback): Single<Response<Void>> {
        return delegate.commitFeedback(feedback)
    }

    override fun getInsuranceServicePhone(): Single<Response<InsuranceService>> {
        return delegate.getInsuranceServicePhone()
    }

    /**
     * The province, city and deal-centre calls take nullable strings. getOrderDealCenter passes
     * province before city, so the two must not be swapped at call sites.
     */
    override fun getOrderProvince(): Single<Response<MutableList<DealProvince>>> {
        return delegate.getOrderProvince()
    }

    override fun getOrderCity(province: String?): Single<Response<MutableList<DealCity>>> {
        return delegate.getOrderCity(province)
    }

    override fun getOrderDealCenter(province: String?, city: String?): Single<Response<MutableList<DealCanter>>> {
        return delegate.getOrderDealCenter(province, city)
    }

    /**
     * chatRoomId is non-null here, whereas the paged live lists further down accept a nullable
     * chatRoomId.
     */
    override fun getLiveUserInfo(chatRoomId: String): Single<Response<LiveUserInfo>> {
        return delegate.getLiveUserInfo(chatRoomId)
    }

    override fun getUserSign(userId: String): Single<Response<UserSign>> {
        return delegate.getUserSign(userId)
    }

    /**
     * Creating a live session returns an Observable with no body. Success can only be read from
     * the Response status.
     */
    override fun createLive(reqLive: ReqLiveCreate): Observable<Response<Void>> {
        return delegate.createLive(reqLive)
    }

    override fun getLiveDetail(id: String): Observable<Response<LiveItem>> {
        return delegate.getLiveDetail(id)
    }

    override fun getLiveList(page: Int, size: Int): Single<Response<MutableList<LiveItem>>> {
        return delegate.getLiveList(page, size)
    }

    /**
     * Four nullable filters in a fixed order: portId, liveGroupType, shopCategoryId, tag.
     * getLiveRoomList takes the same filters in a different order, so argument lists cannot simply
     * be copied between the two.
     */
    override fun getLiveGroupType(portId: String?, liveGroupType: String?, shopCategoryId: String?, tag: String?): Single<Response<LiveGroupBean>> {
        return delegate.getLiveGroupType(portId, liveGroupType, shopCategoryId, tag)
    }

    override fun getCompareBrandList(): Single<Response<MutableList<Brand>>> {
        return delegate.getCompareBrandList()
    }

    override fun getCompareSeriesList(brandId: String): Single<Response<MutableList<SeriesType>>> {
        return delegate.getCompareSeriesList(brandId)
    }

    override fun getCompareModelList(seriesId: String): Single<Response<MutableList<CarMode>>> {
        return delegate.getCompareModelList(seriesId)
    }

    /**
     * ids is one String, so several model ids must already be combined into a single string by the
     * caller. Api neither joins nor splits them.
     */
    override fun getCompareResult(ids: String): Single<Response<CompareResultBean>> {
        return delegate.getCompareResult(ids)
    }

    /**
     * The only call here whose stream carries the body type directly instead of a Response. Under
     * Retrofit's RxJava 2 adapter, a non-2xx reply therefore arrives as an HttpException error
     * rather than an item, so callers need an error handler instead of a status check.
     */
    override fun getQiniuToken(): Observable<QiniuBean> {
        return delegate.getQiniuToken()
    }

    override fun getLiveSearchList(page: Int, size: Int, keywords: String?): Single<Response<MutableList<LiveRoomBean>>> {
        return delegate.getLiveSearchList(page, size, keywords)
    }

    /**
     * Unlike most calls that filter by port, portId is non-null here and must be known before the
     * request is made.
     */
    override fun getLiveHomePage(portId: String): Single<Response<LiveHomePage>> {
        return delegate.getLiveHomePage(portId)
    }

    /**
     * Nullable id, returned as a Single of LiveDetailBean. getLiveDetail instead takes a non-null
     * id and returns an Observable of LiveItem.
     */
    override fun getLiveRoomDetail(id: String?): Single<Response<LiveDetailBean>> {
        return delegate.getLiveRoomDetail(id)
    }

    /**
     * cancelOrder and getWeiXinPayAward take a read-only Map<String, String>, so any map type,
     * including mapOf results, can be passed.
     */
    override fun cancelOrder(requestBody: Map<String, String>): Observable<Response<Void>> {
        return delegate.cancelOrder(requestBody)
    }

    override fun getWeiXinPayAward(requestBody: Map<String, String>): Observable<Response<WeiXInPayBean>> {
        return delegate.getWeiXinPayAward(requestBody)
    }

    /**
     * createOrder and createOrder2 both yield a CreateOrderModel but take different request types,
     * ReqCreateOrder and ReqCreateOrder2. The parameter is named map even though it is a typed
     * object.
     */
    override fun createOrder(map: ReqCreateOrder): Single<Response<CreateOrderModel>> {
        return delegate.createOrder(map)
    }

    /**
     * Values are non-null Any, so every entry must carry a value; absent fields have to be omitted
     * from the map.
     */
    override fun updateOrderCar(params: MutableMap<String, Any>): Single<Response<Void>> {
        return delegate.updateOrderCar(params)
    }

    override fun createOrder2(map: ReqCreateOrder2): Single<Response<CreateOrderModel>> {
        return delegate.createOrder2(map)
    }

    override fun getCreateOrderProvince(): Single<Response<MutableList<OrderProvince>>> {
        return delegate.getCreateOrderProvince()
    }

    /**
     * id may be null and is forwarded as is. The province list above supplies the entries a caller
     * picks from.
     */
    override fun getCreateOrderCity(id: String?): Single<Response<MutableList<OrderCity>>> {
        return delegate.getCreateOrderCity(id)
    }

    /**
     * Five arguments: page, size and a required type come first, then optional keywords and
     * createdTime, forwarded in that order.
     */
    override fun payOrderList(page: Int, size: Int, type: String, keywords: String?, createdTime: String?): Single<Response<MutableList<OrderBean>>> {
        return delegate.payOrderList(page, size, type, keywords, createdTime)
    }

    /**
     * Both message lists take only a page number, so as with getCultureList the page length is set
     * by the delegate's endpoint.
     */
    override fun getActivityMessageList(page: Int): Single<Response<MutableList<ActivityMessage>>> {
        return delegate.getActivityMessageList(page)
    }

    override fun getOrderMessageList(page: Int): Single<Response<MutableList<OrderMessage>>> {
        return delegate.getOrderMessageList(page)
    }

    /**
     * All filters after page and size are nullable and forwarded in order: portId, brandId,
     * sourceRegion. The result is one BrandActiveBean for the page, not a list.
     */
    override fun getActiveBrandCarList(page: Int, size: Int, portId: String?, brandId: String?, sourceRegion: String?): Single<Response<BrandActiveBean>> {
        return delegate.getActiveBrandCarList(page, size, portId, brandId, sourceRegion)
    }

    override fun getActiveCompanyCarList(page: Int, size: Int, portId: String?, dealerId: String?): Single<Response<CompanyActiveModel>> {
        return delegate.getActiveCompanyCarList(page, size, portId, dealerId)
    }

    override fun getActiveCompanyList(page: Int, size: Int, portId: String?): Single<Response<MutableList<CompanyActiveModel>>> {
        return delegate.getActiveCompanyList(page, size, portId)
    }

    /**
     * Both arguments are required here, with type as a primitive Int that is always sent.
     */
    override fun getActiveBanner(portId: String, type: Int): Single<Response<MutableList<ActiveBanner>>> {
        return delegate.getActiveBanner(portId, type)
    }

    override fun addClickLog(req: PageClickLog): Single<Response<Void>> {
        return delegate.addClickLog(req)
    }

    override fun getCameraPortList(page: Int, size: Int, type: String?): Single<Response<MutableList<CameraPort>>> {
        return delegate.getCameraPortList(page, size, type)
    }

    /**
     * path comes first, before page and size, unlike the other paged calls where page leads. The
     * argument order at call sites has to follow this signature exactly.
     */
    override fun getCameraList(path: String?, page: Int, size: Int, portId: String?, type: String?): Single<Response<MutableList<ShopCamera>>> {
        return delegate.getCameraList(path, page, size, portId, type)
    }

    /**
     * Returns a single InnerCameraBean for the page rather than a list, with dealerName as the
     * last optional filter.
     */
    override fun getInnerCamera(page: Int, size: Int, portId: String?, type: String?, dealerName: String?): Single<Response<InnerCameraBean>> {
        return delegate.getInnerCamera(page, size, portId, type, dealerName)
    }

    override fun getAccountList(): Single<Response<MutableList<ChildAccount>>> {
        return delegate.getAccountList()
    }

    /**
     * createAccount, changeAccountAuditShow, changePortShow and delAccount all take a ReqAccount.
     * Which change is made depends only on the method called.
     */
    override fun createAccount(requestBody: ReqAccount): Single<Response<Void>> {
        return delegate.createAccount(requestBody)
    }

    override fun changeAccountAuditShow(requestBody: ReqAccount): Single<Response<Void>> {
        return delegate.changeAccountAuditShow(requestBody)
    }

    override fun changePortShow(requestBody: ReqAccount): Single<Response<Void>> {
        return delegate.changePortShow(requestBody)
    }

    override fun delAccount(requestBody: ReqAccount): Single<Response<Void>> {
        return delegate.delAccount(requestBody)
    }

    /**
     * keywords is non-null and the result is an Observable. A caller with a nullable search field
     * must supply a value before calling.
     */
    override fun getAssociateList(keywords: String): Observable<Response<MutableList<String>>> {
        return delegate.getAssociateList(keywords)
    }

    /**
     * isPersonal is a nullable Int, so it is boxed and may be forwarded as null alongside a
     * nullable id.
     */
    override fun getCarDetailShow(id: String?, isPersonal: Int?): Observable<Response<CarDetailShow>> {
        return delegate.getCarDetailShow(id, isPersonal)
    }

    /**
     * carId may be null. The result is a list of ShowProvince, the same type the create screens
     * use.
     */
    override fun getSaleCityList(carId: String?): Single<Response<MutableList<ShowProvince>>> {
        return delegate.getSaleCityList(carId)
    }

    override fun getGiftListData(): Single<Response<GiftListBean>> {
        return delegate.getGiftListData()
    }

    override fun getWalletInfo(): Single<Response<WalletInfo>> {
        return delegate.getWalletInfo()
    }

    override fun startShare(): Single<Response<ShareSetting>> {
        return delegate.startShare()
    }

    override fun getLogisticsProvince(): Single<Response<MutableList<LogisticsProvince>>> {
        return delegate.getLogisticsProvince()
    }

    /**
     * origin is nullable here, while getLogisticsCity requires a non-null province.
     */
    override fun getLogisticsLocation(origin: String?): Single<Response<MutableList<LogisticsLocation>>> {
        return delegate.getLogisticsLocation(origin)
    }

    override fun getLogisticsCity(province: String): Single<Response<MutableList<LogisticsCity>>> {
        return delegate.getLogisticsCity(province)
    }

    override fun getLogisticsRecommend(): Single<Response<MutableList<LogisticsRecommend>>> {
        return delegate.getLogisticsRecommend()
    }

    /**
     * The invoice lookup passes its whole request as a mutable string map. createInvoice and
     * postInvoiceForEmail below take the same shape.
     */
    override fun getInvoiceInfo(requestBody: MutableMap<String, String>): Single<Response<InvoiceInfo>> {
        return delegate.getInvoiceInfo(requestBody)
    }

    /**
     * getLivePlayback and getShortVideo have the same five-parameter shape: page, size, dealerId,
     * tag, chatRoomId. The same argument values can feed either call.
     */
    override fun getLivePlayback(page: Int, size: Int, dealerId: String?, tag: String?, chatRoomId: String?): Single<Response<MutableList<LivePlayback>>> {
        return delegate.getLivePlayback(page, size, dealerId, tag, chatRoomId)
    }

    /**
     * Unlike the paged lists, dealerId comes first and page second, and there is no size argument.
     */
    override fun getShopDetail(dealerId: String, page : Int): Single<Response<ShopDetail>> {
        return delegate.getShopDetail(dealerId,page)
    }

    override fun getShopEvaluationNum(dealerId: String?): Single<Response<ShopEvaluationNum>> {
        return delegate.getShopEvaluationNum(dealerId)
    }

    /**
     * Three nullable filters after page and size: dealerId, dealerType and commentsType, in that
     * order.
     */
    override fun getShopEvaluation(page: Int, size: Int, dealerId: String?, dealerType: String?, commentsType: String?): Single<Response<MutableList<ShopEvaluation>>> {
        return delegate.getShopEvaluation(page, size, dealerId, dealerType, commentsType)
    }

    override fun getLocalVideoList(page: Int, size: Int): Single<Response<MutableList<LocalVideo>>> {
        return delegate.getLocalVideoList(page, size)
    }

    override fun getShortVideo(page: Int, size: Int, dealerId: String?, tag: String?, chatRoomId: String?): Single<Response<MutableList<ShortVideo>>> {
        return delegate.getShortVideo(page, size, dealerId, tag, chatRoomId)
    }

    override fun createInvoice(requestBody: MutableMap<String, String>): Single<Response<Void>> {
        return delegate.createInvoice(requestBody)
    }

    override fun postInvoiceForEmail(requestBody: MutableMap<String, String>): Single<Response<Void>> {
        return delegate.postInvoiceForEmail(requestBody)
    }

    override fun postOrderEvaluation(req: ReqEvaluate): Single<Response<Void>> {
        return delegate.postOrderEvaluation(req)
    }

    /**
     * getOrderEvaluation looks up by paymentId, while getCommitEvaluation looks up by outTradeNo.
     * Both return an EvaluationDetail, so the caller picks by which identifier it holds.
     */
    override fun getOrderEvaluation(paymentId: String?): Single<Response<EvaluationDetail>> {
        return delegate.getOrderEvaluation(paymentId)
    }

    override fun getCommitEvaluation(outTradeNo: String?): Single<Response<EvaluationDetail>> {
        return delegate.getCommitEvaluation(outTradeNo)
    }

    /**
     * The parameter is named reqLive but its type is ReqVideoCreate, so only a ReqVideoCreate can
     * be passed.
     */
    override fun createShortVideo(reqLive: ReqVideoCreate): Observable<Response<Void>> {
        return delegate.createShortVideo(reqLive)
    }

    override fun getMyLiveHistory(page: Int, size: Int): Single<Response<MutableList<LiveHistory>>> {
        return delegate.getMyLiveHistory(page, size)
    }

    /**
     * liveHistoryId is nullable and typically comes from an entry returned by getMyLiveHistory.
     */
    override fun getMyLiveHistoryVideo(page: Int, size: Int, liveHistoryId: String?): Single<Response<MutableList<LiveHistoryVideo>>> {
        return delegate.getMyLiveHistoryVideo(page, size, liveHistoryId)
    }

    /**
     * commitWithdraw takes a ReqWithdraw, while postJzbWithdraw below takes a ReqJzbWithdraw. The
     * two request types are not interchangeable.
     */
    override fun commitWithdraw(req: ReqWithdraw): Single<Response<Void>> {
        return delegate.commitWithdraw(req)
    }

    override fun deleteLiveVideo(req: ReqDeleteVideo): Single<Response<Void>> {
        return delegate.deleteLiveVideo(req)
    }

    override fun getLiveSaleCar(page: Int, size: Int, dealerId: String?, chatRoomId: String?): Single<Response<MutableList<LiveSaleCar>>> {
        return delegate.getLiveSaleCar(page, size, dealerId, chatRoomId)
    }

    /**
     * Returns an Observable whose Response body is a StartLiveInfo, so unlike the other status
     * updates here the result carries data to read after checking the status.
     */
    override fun changeLiveStatus(req: ReqLiveStatus): Observable<Response<StartLiveInfo>> {
        return delegate.changeLiveStatus(req)
    }

    /**
     * notice is a separate String argument passed before req. Api does not merge it into the
     * ReqLiveNotice.
     */
    override fun postLiveNotice(notice: String, req: ReqLiveNotice): Single<Response<Void>> {
        return delegate.postLiveNotice(notice,req)
    }

    /**
     * Each subscription sends exactly one request. Repeating it, for example on an interval, is up
     * to the caller, since Api schedules nothing.
     */
    override fun startLiveHeart(dealerId: String, chatRoomId: String?): Observable<Response<LiveHeart>> {
        return delegate.startLiveHeart(dealerId, chatRoomId)
    }

    /**
     * Takes province, city and warehouseType, all nullable, and returns a list of LogisticsResult.
     */
    override fun getLogisticsResult2(province: String?, city: String?, warehouseType: String?): Single<Response<MutableList<LogisticsResult>>> {
        return delegate.getLogisticsResult2(province, city, warehouseType)
    }

    /**
     * Deprecated, so Kotlin callers going through Api get a compiler warning, but the call still
     * reaches the delegate. It returns a single LogisticsResultOld, whereas getLogisticsResult2
     * returns a list.
     */
    @Deprecated("version 2")
    override fun getLogisticsResult(origin: String?, destination: String?, carType: String?): Single<Response<LogisticsResultOld>> {
        return delegate.getLogisticsResult(origin, destination, carType)
    }

    override fun getLogisticsStore(): Single<Response<MutableList<LogisticsStore>>> {
        return delegate.getLogisticsStore()
    }

    override fun getBillList(page: Int, size: Int, type: String?): Single<Response<MutableList<Bill>>> {
        return delegate.getBillList(page, size, type)
    }

    /**
     * Returns one ArticleTypeListBean per page rather than a bare list. articleType and keywords
     * may both be null.
     */
    override fun getArticleList(page: Int, size: Int, articleType: String?, keywords: String?): Single<Response<ArticleTypeListBean>> {
        return delegate.getArticleList(page, size, articleType, keywords)
    }

    /**
     * Returns a SendGiftResult inside the Response, so callers read the outcome from the body
     * after checking the status.
     */
    override fun sendGift(reqSendGift: ReqSendGift): Single<Response<SendGiftResult>> {
        return delegate.sendGift(reqSendGift)
    }

    override fun getLiveTag(): Single<Response<MutableList<LiveTag>>> {
        return delegate.getLiveTag()
    }

    override fun getSaleGroupList(page: Int, size: Int, keywords: String?): Single<Response<MutableList<SaleGroup>>> {
        return delegate.getSaleGroupList(page, size, keywords)
    }

    /**
     * Eight arguments, six of them adjacent String? filters: tag, portId, shopCategoryId,
     * liveGroupId, liveGroupType, keywords. Named arguments keep a swap from compiling silently.
     */
    override fun getLiveRoomList(page: Int, size: Int, tag: String?, portId: String?, shopCategoryId: String?, liveGroupId: String?, liveGroupType: String?, keywords: String?): Single<Response<MutableList<LiveRoomBean>>> {
        return delegate.getLiveRoomList(page, size, tag, portId, shopCategoryId, liveGroupId, liveGroupType, keywords)
    }

    /**
     * rechargeWeiXinPay and rechargeAliPay take the same map shape but return different body
     * types, WeiXInPayBean and aliPayBean. The caller must subscribe to the one matching the
     * chosen payment route.
     */
    override fun rechargeWeiXinPay(requestBody: Map<String, String>): Observable<Response<WeiXInPayBean>> {
        return delegate.rechargeWeiXinPay(requestBody)
    }

    override fun rechargeAliPay(requestBody: Map<String, String>): Observable<Response<aliPayBean>> {
        return delegate.rechargeAliPay(requestBody)
    }

    /**
     * Returns a JzbStatus for the given string map; Api adds no keys of its own.
     */
    override fun jzbStart(params: Map<String, String>): Single<Response<JzbStatus>> {
        return delegate.jzbStart(params)
    }

    override fun startLinkMicApply(req: ReqApplyLink): Single<Response<LinkMicApplyBean>> {
        return delegate.startLinkMicApply(req)
    }

    /**
     * handleLinkMicApply and cancelLinkMic share ReqConfirmLink, and like startLinkMicApply both
     * return a LinkMicApplyBean.
     */
    override fun handleLinkMicApply(req: ReqConfirmLink): Single<Response<LinkMicApplyBean>> {
        return delegate.handleLinkMicApply(req)
    }

    override fun cancelLinkMic(req: ReqConfirmLink): Single<Response<LinkMicApplyBean>> {
        return delegate.cancelLinkMic(req)
    }

    /**
     * jzbPublicCard and jzbPrivateCard take separate request types, ReqJzbPublicBind and
     * ReqJzbPrivateBind, and neither returns a body.
     */
    override fun jzbPublicCard(params: ReqJzbPublicBind): Single<Response<Void>> {
            return delegate.jzbPublicCard(params)
    }

    override fun jzbPrivateCard(params: ReqJzbPrivateBind): Single<Response<Void>> {
        return delegate.jzbPrivateCard(params)
    }

    /**
     * jzbCheckMessage and jzbCheckAmount each return only a status. The outcome is judged from the
     * Response code, since the body is Void.
     */
    override fun jzbCheckMessage(req: ReqJzbAuthMessage): Single<Response<Void>> {
        return delegate.jzbCheckMessage(req)
    }

    override fun jzbCheckAmount(req: ReqJzbAuthMoney): Single<Response<Void>> {
        return delegate.jzbCheckAmount(req)
    }

    override fun getJzbBank(): Single<Response<MutableList<JzbBank>>> {
        return delegate.getJzbBank()
    }

    override fun getJzbPayAccount(): Single<Response<MutableList<JzbPayAccount>>> {
        return delegate.getJzbPayAccount()
    }

    /**
     * Both accountType and type are non-null here, whereas getJzbDealList and getJzbWithdrawData
     * accept them as null.
     */
    override fun getJzbAccountInfo(accountType: String, type: String): Single<Response<JzbAccount>> {
        return delegate.getJzbAccountInfo(accountType,type)
    }

    /**
     * Six arguments forwarded in order: page, size, accountType, type, createdTime, recordType.
     * For example, a call of (1, 20, null, null, null, null) sends only the paging values as
     * non-null.
     */
    override fun getJzbDealList(page: Int,
                                size: Int,
                                accountType: String?,
                                type: String?,
                                createdTime: String?,
                                recordType: String?): Single<Response<JzbAccountDetail>> {
        return delegate.getJzbDealList(page,size,accountType,type,createdTime,recordType)
    }

    override fun getJzbWithdrawData(accountType: String?, type: String?): Single<Response<WithdrawData>> {
        return delegate.getJzbWithdrawData(accountType, type)
    }

    override fun postJzbWithdraw(req: ReqJzbWithdraw): Single<Response<Void>> {
        return delegate.postJzbWithdraw(req)
    }

    /**
     * Takes a read-only string map, and postJzbUnbindBankCard below has the same shape, so either
     * accepts a mapOf result.
     */
    override fun postJzbDefaultInAccount(req: Map<String, String>): Single<Response<Void>> {
        return delegate.postJzbDefaultInAccount(req)
    }

    /**
     * mobile may be null and is forwarded as is. The returned Single carries only a status.
     */
    override fun getJzbUnbindAuthCode(mobile: String?): Single<Response<Void>> {
        return delegate.getJzbUnbindAuthCode(mobile)
    }

    override fun postJzbUnbindBankCard(req: Map<String, String>): Single<Response<Void>> {
        return delegate.postJzbUnbindBankCard(req)
    }

    /**
     * Has no arguments and returns only a status. clearingCorpInfoCheckMsgCode below takes a
     * ReqJzbOlder instead.
     */
    override fun clearingCorpInfoSendMsgCode(): Single<Response<Void>> {
        return delegate.clearingCorpInfoSendMsgCode()
    }

    override fun clearingCorpInfoCheckMsgCode(req: ReqJzbOlder): Single<Response<Void>> {
        return delegate.clearingCorpInfoCheckMsgCode(req)
    }


}
