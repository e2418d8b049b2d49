/*
 * Shows one group-buying car listing in one of two modes, chosen by an intent extra. Review mode
 * shows the audit state and lets the user resubmit; buy mode shows the campaign phase and lets the
 * user pay a fee to join. initData loads the detail from ApiGroup, turns failed HTTP responses
 * into MxHttpException, and builds a GroupCarInfo that showInfo renders with shop, media and
 * config sections. payJoinGroup creates a WeChat or Alipay order and keeps its trade number in
 * orderPayId, which onPaySuccess then polls. EventGroupBuyingInfo on MxGlobal.bus triggers a
 * reload, and this activity also posts it after payment.
 */
package com.melrinix.marketing.ui.gruop

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.event.EventGroupBuyingInfo
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.PayStatus
import com.melrinix.marketing.model.WeiXInPayBean
import com.melrinix.marketing.model.aliPayBean
import com.melrinix.marketing.net.ApiGroup
import com.melrinix.marketing.ui.auth.authClick
import com.melrinix.marketing.ui.auth.setOnAuthClickListener
import com.melrinix.marketing.ui.shop.ShopActivity
import com.melrinix.marketing.ui.source.adapter.CarConfigAdapter
import com.melrinix.marketing.ui.source.adapter.CarConfigInfo
import com.melrinix.marketing.ui.source.adapter.SimpleCarImageAdapter
import com.melrinix.marketing.ui.source.model.CarMedia
import com.melrinix.marketing.ui.source.model.CarShop
import com.melrinix.marketing.ui.source.model.CarTitle
import com.melrinix.marketing.ui.order2.OrderDetailActivity
import com.melrinix.marketing.utils.GridSpaceDecoration
import com.melrinix.marketing.utils.renderDealerTitle
import com.melrinix.marketing.utils.showCarPrice
import com.melrinix.marketing.widget.showSuccessPage
import com.melrinix.marketing.widget.showTitleDialog
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxpay.PayResultCallBack
import com.fenvevan.mxpay.PayType
import com.fenvevan.mxpay.PayUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.uber.autodispose.AutoDispose.autoDisposable

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.Flowable

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_group_buying_car_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Implements PayResultCallBack so that PayUtil can report the WeChat or Alipay outcome straight
 * back to this activity, which is passed as the callback in payJoinGroup.
 */
class GroupBuyingCarDetailActivity : BaseActivity(), PayResultCallBack {

    /**
     * The type extra selects the layout branch in showInfo. Only GROUP_DETAIL_TYPE_REVIEW (0) is
     * checked explicitly, so any other value renders as buy mode.
     */
    companion object {
        const val KEY_GROUP_DETAIL_TYPE = "detail_type"
        const val GROUP_DETAIL_TYPE_REVIEW = 0
        const val GROUP_DETAIL_TYPE_BUY = 1
        /**
         * The car id goes under the literal key "key_car_id", which initView reads back with the
         * same literal.
         */
        fun start(context: Context, carId: String, type: Int) {
            context.startActivity<GroupBuyingCarDetailActivity>(
                "key_car_id" to carId,
                KEY_GROUP_DETAIL_TYPE to type
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_group_buying_car_detail

    override fun getToolbarTitle(): String = "团购详情"

    override fun initView() {
        // Registered here and unregistered in onDestroy, so onCarStatusChanged can only fire
        // between those two calls.
        MxGlobal.bus.register(this)
        mCarId = intent.getStringExtra("key_car_id")
        // A missing extra falls back to review mode, which matches the field's initial value of 0.
        detailType = intent.getIntExtra(KEY_GROUP_DETAIL_TYPE, GROUP_DETAIL_TYPE_REVIEW)
        rvImageList.layoutManager = GridLayoutManager(this, 5)
        rvImageList.adapter = imageAdapter
        // The decoration is added once here rather than in showInfo, so repeated reloads do not
        // stack spacing. It gives a 5-column grid with 6 px gaps converted through px.
        rvImageList.addItemDecoration(GridSpaceDecoration(5, px(6F)))
    }

    override fun getMultiStateReplaceView(): View = layout_content

    /**
     * Called on first load, from the error view's retry action and from onCarStatusChanged. Each
     * call issues a fresh request and rebuilds every section of the screen.
     */
    override fun initData() {
        val carId = mCarId
        // Without a car id there is nothing to request, so the screen keeps whatever state it
        // already had and no loading view is shown.
        if (carId.isNullOrEmpty()) {
            return
        }
        // The WeChat app id is registered with PayUtil before any WeChat payment can start from
        // this screen.
        PayUtil.initWx("WX_APP_ID_PLACEHOLDER")
        ApiGroup.getGroupBuyingDetail(mCarId)
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: GroupBuyingCarDetail())
                } else {
                    // A missing error body is reported with a generic network message. Otherwise
                    // the JSON is parsed as ErrorBody, and a null message falls back to a generic
                    // one.
                    val errorJson = it.errorBody()?.string()
                    if (errorJson == null) {
                        Single.error(MxHttpException("网络异常"))
                    } else {
                        val error = Gson().fromJson(errorJson, ErrorBody::class.java)
                        Single.error(MxHttpException(error.message ?: "出错了"))
                    }
                }
            }.map {
                // The media, title and shop sections are each parsed from the same detail object.
                // The remaining fields are filled by parse, whose flag is true only in review
                // mode.
                GroupCarInfo().apply {
                    media = CarMedia.parseCarMedia(it)
                    title = CarTitle.parseCarTitle(it)
                    shop = CarShop.parseCarShop(it)
                    parse(it, detailType == GROUP_DETAIL_TYPE_REVIEW)
                }
            }.toMain().doOnSubscribe {
                showLoading()
            }.`as`(autoDisposable(scopeProvider))
            .subscribe({
                restoreView()
                showInfo(it)
            }, {
                // The error view's retry action calls initData again, restarting the whole load.
                showError(handlerErrorInfo(it)) {
                    initData()
                }
            })
    }

    /**
     * Every view is set explicitly to visible or gone in each branch. This keeps a reload after a
     * status change from leaving stale sections or button handlers from the previous state.
     */
    private fun showInfo(carInfo: GroupCarInfo) {
        if (detailType == GROUP_DETAIL_TYPE_REVIEW) {
            tv_countdown.setViewGone()
            with(carInfo.title) {
                if (this != null) {
                    tv_price.showCarPrice(price, prefix, suffix, 24, 12)
                    tv_guide.text = guidePrice
                    tv_name.text = name
                }
            }
            // REJECTED shows the reason and an enabled resubmit button, and WAITING shows a
            // disabled button. Any other status hides both the review panel and the button.
            when (carInfo.authStatus) {
                "AUDIT_REJECTED" -> {
                    //审核失败
                    layout_group_review.setViewVisible()
                    initAuthFail(carInfo.authResult)
                    btn_commit.text = "重新提交审核"
                    btn_commit.setViewVisible()
                    btn_commit.isEnabled = true
                    btn_commit.setBackgroundResource(R.drawable.btn_group_buying_detail)
                    btn_commit.setOnClickListener {
                        // mCarId is non-null here because initData returns before loading when it
                        // is null or empty.
                        CreateGroupBuyingActivity.edit(this, mCarId!!)
                    }
                }
                "WAITING_AUDIT" -> {
                    //等待审核
                    layout_group_review.setViewVisible()
                    rvGroupBuyingReview.setViewGone()
                    tv_auth_waiting.setViewVisible()
                    btn_commit.text = "审核中"
                    btn_commit.setViewVisible()
                    btn_commit.isEnabled = false
                    btn_commit.setBackgroundResource(R.drawable.btn_group_buying_detail_waiting)
                    btn_commit.setOnClickListener(null)
                }
                else -> {
                    //其它情况
                    layout_group_review.setViewGone()
                    btn_commit.setViewGone()
                    btn_commit.setOnClickListener(null)
                }
            }
            // The groupList rows go into rvGroupBuyingInfo in review mode, but into
            // rvConfigGroupExtra in buy mode, so only one of the two lists is ever visible.
            layout_shop.setViewVisible()
            layout_group_info.setViewVisible()
            rvConfigGroupExtra.setViewGone()
            rvGroupBuyingInfo.layoutManager = LinearLayoutManager(this)
            rvGroupBuyingInfo.adapter = CarConfigAdapter(carInfo.groupList)
        } else {
            //购买
            if (carInfo.isJoin) {
                layout_shop.setViewVisible()
            } else {
                layout_shop.setViewGone()
            }
            // Price, name and the countdown all come from the companion block. If it is null, the
            // countdown and button keep whatever they had from the layout or a previous load.
            with(carInfo.companion) {
                if (this != null) {
                    tv_price.text = showPrice
                    tv_guide.text = carInfo.title?.guidePrice
                    tv_name.text = carInfo.title?.name
                    // PREPARE and STARTING show a day countdown, to the start and to the end
                    // respectively. ENDING and unknown states hide it.
                    when (dateStatus) {
                        GroupBuyingStatus.PREPARE -> {
                            tv_countdown.setViewVisible()
                            tv_countdown.text = "团购开始还剩${remainingDay}天"
                            btn_commit.text = "即将开始"
                            btn_commit.setViewVisible()
                            btn_commit.isEnabled = false
                            btn_commit.setBackgroundResource(R.drawable.btn_group_buying_detail_waiting)
                            btn_commit.setOnClickListener(null)
                        }
                        GroupBuyingStatus.STARTING -> {
                            tv_countdown.setViewVisible()
                            tv_countdown.text = "团购结束还剩${remainingDay}天"
                            if (carInfo.isJoin) {
                                btn_commit.text = "已报名"
                                btn_commit.setViewVisible()
                                btn_commit.isEnabled = false
                                btn_commit.setBackgroundResource(R.drawable.btn_group_buying_detail_waiting)
                                btn_commit.setOnClickListener(null)
                            } else {
                                btn_commit.text = "报名"
                                btn_commit.setViewVisible()
                                // When the listing's userId equals AppHolder.dealerId, the join
                                // button is shown greyed out and disabled rather than hidden.
                                if (carInfo.userId == AppHolder.dealerId) {
                                    btn_commit.isEnabled = false
                                    btn_commit.setBackgroundResource(R.drawable.btn_group_buying_detail_disable)
                                } else {
                                    btn_commit.isEnabled = true
                                    btn_commit.setBackgroundResource(R.drawable.btn_group_buying_detail)
                                }
                                btn_commit.setOnAuthClickListener {
                                    showTitleDialog("团购报名须知",
                                        "参与报名需支付${carInfo.earnestPrice}元，作为平台信息费，此费用一经支付不可退",
                                        "支付费用报名","取消报名",{
                                            // A null earnestPrice is passed on as "0" so the pay
                                            // dialog always receives a string.
                                            prepareCreateGroupBuyingOrder(carInfo.earnestPrice?:"0")
                                        })
                                }
                            }
                        }
                        GroupBuyingStatus.ENDING -> {
                            tv_countdown.setViewGone()
                            btn_commit.text = "团购结束"
                            btn_commit.setViewVisible()
                            btn_commit.isEnabled = false
                            btn_commit.setBackgroundResource(R.drawable.btn_group_buying_detail_disable)
                            btn_commit.setOnClickListener(null)
                        }
                        else -> {
                            tv_countdown.setViewGone()
                            btn_commit.setViewGone()
                        }
                    }
                }
            }
            // Buy mode hides both review-only panels and shows the extra config list instead.
            layout_group_review.setViewGone()
            layout_group_info.setViewGone()
            rvConfigGroupExtra.setViewVisible()
            rvConfigGroupExtra.layoutManager = LinearLayoutManager(this)
            rvConfigGroupExtra.adapter = CarConfigAdapter(carInfo.groupList)
        }
        // The shop and media sections are filled in both modes, but only when their parsed parts
        // are non-null.
        with(carInfo.shop) {
            if (this != null) {
                initShopInfo(this)
            }
        }
        with(carInfo.media) {
            if (this != null) {
                initMediaView(this)
            }
        }
        initConfigList(carInfo.configList)
    }
    /**
     * The dialog reports the chosen pay type as a string, which payJoinGroup matches against
     * "WEIXIN" and "ALIPAY".
     */
    fun prepareCreateGroupBuyingOrder(price: String){
        JoinGroupPayDialog(price) {
            payJoinGroup(it)
        }.show(supportFragmentManager, "join_pay")

    }
    /**
     * Any type other than the two strings handled below does nothing. Both branches send the car
     * id (empty if null) and the device IPv4 address, and store the returned trade number in
     * orderPayId for onPaySuccess.
     */
    private fun payJoinGroup(type:String){
        if (type == "WEIXIN") {
            ApiGroup.joinWeiXinPay(
                mapOf(
                    "payType" to type,
                    "id" to (mCarId ?: ""),
                    "spbillCreateIp" to NetworkUtils.getIPAddress(true)
                )
            ).flatMap {
                // Same response unwrapping as initData, with an empty body becoming a default
                // WeiXInPayBean.
                if (it.isSuccessful) {
                    Observable.just(it.body() ?: WeiXInPayBean())
                } else {
                    val errorJson = it.errorBody()?.string()
                    if (errorJson == null) {
                        Observable.error(MxHttpException("网络异常"))
                    } else {
                        val error = Gson().fromJson(errorJson, ErrorBody::class.java)
                        Observable.error(MxHttpException(error.message ?: "出错了"))
                    }
                }
            }.map {
                // The trade number is saved before WeChat is opened, because onPaySuccess needs it
                // to query the payment status.
                orderPayId = it.data_out_trade_no
                // Copies the server's signed prepay fields one by one into the WeChat SDK request
                // object.
                PayReq().apply {
                    appId = it.data_openID// 微信appId
                    nonceStr = it.data_noncestr// 随机字符串
                    packageValue = it.data_package
                    partnerId = it.data_partnerId// 商户id
                    prepayId = it.data_prepay_id// 预支付订单
                    timeStamp = it.data_time_stamp// 时间戳
                    sign = it.sign// 签名
                }
            }.toMain().doOnSubscribe {
                showLoadingDialog()
            }.`as`(autoDisposable(scopeProvider))
                .subscribe({
                    dismissDialog()
                    // Passing this as the callback routes the outcome back to onPaySuccess,
                    // onPayCancel or onPayError.
                    PayUtil.wxPay(this, it, this)
                }, {
                    showErrorDialog(handlerErrorInfo(it))
                })
        } else if (type == "ALIPAY") {
            ApiGroup.joinAliPay(
                mapOf(
                    "payType" to type,
                    "id" to (mCarId ?: ""),
                    "spbillCreateIp" to NetworkUtils.getIPAddress(true)
                )
            ).flatMap {
                if (it.isSuccessful) {
                    // Same unwrapping as the WeChat branch, with an empty body becoming a default
                    // aliPayBean.
                    Observable.just(it.body() ?: aliPayBean())
                } else {
                    val errorJson = it.errorBody()?.string()
                    if (errorJson == null) {
                        Observable.error(MxHttpException("网络异常"))
                    } else {
                        val error = Gson().fromJson(errorJson, ErrorBody::class.java)
                        Observable.error(MxHttpException(error.message ?: "出错了"))
                    }
                }
            }.toMain().doOnSubscribe {
                showLoadingDialog()
            }.`as`(autoDisposable(scopeProvider))
                .subscribe({
                    dismissDialog()
                    // On this path the trade number is saved on the main thread, just before the
                    // Alipay order string is handed to PayUtil.
                    orderPayId = it.data_out_trade_no
                    PayUtil.aliPay(this, it.data_order_info, this@GroupBuyingCarDetailActivity)
                }, {
                    showErrorDialog(handlerErrorInfo(it))
                })
        }
    }
    /**
     * Recreated on every showInfo call with a new layout manager and adapter built from the latest
     * config list.
     */
    private fun initConfigList(configList: List<CarConfigInfo>) {
        rvConfig.layoutManager = LinearLayoutManager(this)
        rvConfig.adapter = CarConfigAdapter(configList)
    }

    /**
     * Replaces the waiting text with a two-row list: a fixed failure label and the server-supplied
     * reason.
     */
    private fun initAuthFail(reason: String) {
        tv_auth_waiting.setViewGone()
        rvGroupBuyingReview.setViewVisible()
        rvGroupBuyingReview.layoutManager = LinearLayoutManager(this)
        rvGroupBuyingReview.adapter = CarConfigAdapter(
            mutableListOf(
                CarConfigInfo("审核结果", "审核失败"),
                CarConfigInfo("原因", reason)
            )
        )
    }

    /**
     * Loads the cover with the same square placeholder for both loading and error states.
     */
    private fun initShopInfo(carShop: CarShop) {
        Glide.with(this)
            .load(carShop.cover)
            .placeholder(R.drawable.img_placeholder_square)
            .error(R.drawable.img_placeholder_square)
            .into(iv_shop_cover)
        tv_shop_name.text =
            renderDealerTitle(carShop.name, carShop.vip, carShop.exhibition, carShop.camera)
        // The level label and the rating row are hidden when their strings are empty, rather than
        // shown blank.
        if (carShop.level.isEmpty()) {
            tv_shop_label.setViewGone()
        } else {
            tv_shop_label.setViewVisible()
            tv_shop_label.text = carShop.level
        }
        tv_shop_sell.text = carShop.sell
        if (carShop.evaluation.isEmpty()) {
            tv_shop_evaluation.setViewGone()
        } else {
            tv_shop_evaluation.setViewVisible()
            tv_shop_evaluation.text = "好评率${carShop.evaluation}"
        }
        // The shop card's click handler is bound to scopeProvider and opens ShopActivity with this
        // shop's id.
        layout_shop.authClick(scopeProvider) {
            ShopActivity.start(this, carShop.id)
        }
    }

    /**
     * When showImage is false, both the section title and the grid are hidden, and the adapter
     * keeps whatever list it last had.
     */
    private fun initMediaView(carMedia: CarMedia) {
        if (carMedia.showImage) {
            tv_image_list_title.setViewVisible()
            rvImageList.setViewVisible()
            imageAdapter.setList(carMedia.imageList)
        } else {
            tv_image_list_title.setViewGone()
            rvImageList.setViewGone()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters after super.onDestroy, pairing with the register call in initView.
        MxGlobal.bus.unregister(this)
    }

    /**
     * Any EventGroupBuyingInfo, including the ones this screen posts after payment, reloads the
     * detail on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCarStatusChanged(event: EventGroupBuyingInfo) {
        initData()
    }

    /**
     * Created when the activity is constructed, so it already exists when initView attaches it to
     * rvImageList.
     */
    private val imageAdapter = SimpleCarImageAdapter()
    private var mCarId: String? = null
    /**
     * Holds GROUP_DETAIL_TYPE_REVIEW or GROUP_DETAIL_TYPE_BUY, read from the intent in initView.
     */
    private var detailType = 0
    /**
     * Set by payJoinGroup and read by onPaySuccess. It stays null until an order has been created.
     */
    private var orderPayId: String? = null
    override fun onPaySuccess(type: PayType) {
        val orderPayId = orderPayId
        // With no trade number there is nothing to query, so the success callback returns
        // silently.
        if (orderPayId.isNullOrEmpty()) {
            return
        }
        // Queries the payment status. A non-success HTTP response and a status other than
        // TRADE_SUCCESS both become errors, so both go through the retry below.
        ApiGroup.getJoinPayStatus(orderPayId)
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: PayStatus())
                } else {
                    val errorJson = it.errorBody()?.string()
                    if (errorJson == null) {
                        Single.error(MxHttpException("网络异常"))
                    } else {
                        val error = Gson().fromJson(errorJson, ErrorBody::class.java)
                        Single.error(MxHttpException(error.message ?: "出错了"))
                    }
                }
            }.map {
                // A status that is not yet TRADE_SUCCESS is thrown as an error so that retryWhen
                // queries again.
                if (it.data_payment_status != "TRADE_SUCCESS") {
                    throw MxHttpException("支付失败")
                }
                it
            }.retryWhen { throwable: Flowable<Throwable> ->
                // 支付结果未确认时每2秒重新查询，最多重试5次
                val atomicInteger = AtomicInteger()
                throwable.flatMap {
                    // The counter returns 0 to 4 on the first five failures, and each of those
                    // schedules a retry 2 seconds later. The sixth failure sees 5 and ends the
                    // stream. That allows up to six queries in total, about 10 seconds, before the
                    // payment-failed error reaches the subscriber.
                    if (atomicInteger.getAndIncrement() == 5) {
                        throw MxHttpException("支付失败")
                    }
                    Flowable.timer(2, TimeUnit.SECONDS)
                }
            }.toMain().doOnSubscribe {
                showLoadingDialog()
            }.`as`(autoDisposable(scopeProvider))
            .subscribe({
                dismissDialog()
                // Each of the three actions posts EventGroupBuyingInfo so that registered screens
                // reload. Close and view-order also finish this screen, and view-order opens the
                // order using the trade number returned in the status response.
                showSuccessPage(
                    android.R.id.content,
                    "支付成功",
                    null,
                    true,
                    leftStr = "返回首页",
                    rightStr = "查看订单",
                    closeEvent = {
                        finish()
                        MxGlobal.bus.post(EventGroupBuyingInfo())
                    },
                    leftEvent = {
                        MxGlobal.bus.post(EventGroupBuyingInfo())
                        startActivity<GroupBuyingActivity>()
                    },
                    rightEvent = {
                        finish()
                        OrderDetailActivity.start(this, it.data_payment_out_trade_no ?: "")
                        MxGlobal.bus.post(EventGroupBuyingInfo())
                    }
                )
            }, {
                // Covers both request failures and exhausting the retries, which arrives as the
                // payment-failed MxHttpException.
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    /**
     * A cancelled payment only shows a toast. orderPayId keeps its value, so a later success still
     * queries that order.
     */
    override fun onPayCancel(payType: PayType?) {
        ToastUtils.showShort("支付取消")
    }

    /**
     * The SDK's error text is shown as-is after the failure prefix, and may read as null if none
     * was given.
     */
    override fun onPayError(payType: PayType?, errCode: String?, errorStr: String?) {
        showErrorDialog("支付失败: $errorStr")
    }

    override fun onPayDealing(payType: PayType?) {
    }

}
