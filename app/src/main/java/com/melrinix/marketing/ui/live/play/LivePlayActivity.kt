/*
 * Runs a live-room screen that plays a live stream, a playback or a short video, with chat, gift
 * animations, dealer info, sharing, recharge and an audience link-mic (co-streaming) feature. The
 * entry point start opens it only after LiveManager reports a successful IM login, and the room id
 * goes in as the "id" extra. initView builds the tabs, player and gift queue; initData subscribes
 * to the view model's streams and then asks for room info. renderLive fills the header and asks
 * the view model to play, and the resulting video state reaches renderVideo, which feeds
 * SuperPlayerView. Link-mic flows from the throttled button through permissions to startLinkMic,
 * joinPusher and JoinPusherCallback, and stopLinkMic undoes it; mIsBeingLinkMic, chatRoomId and
 * currentSessionId are the state these steps share.
 */
package com.melrinix.marketing.ui.live.play

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.car.txlive.MLVBLiveRoomImpl
import com.car.txlive.ui.common.widget.video.TCVideoView
import com.car.txlive.ui.common.widget.video.TCVideoViewMgr
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.model.Gift
import com.melrinix.marketing.model.LinkMicApplyBean
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.request.ReqApplyLink
import com.melrinix.marketing.request.ReqConfirmLink
import com.melrinix.marketing.ui.live.LiveGiftDialog
import com.melrinix.marketing.ui.live.LiveUserInfoDialog
import com.melrinix.marketing.ui.live.RechargePayExt
import com.melrinix.marketing.ui.live.adapter.LiveVideoState
import com.melrinix.marketing.ui.live.manage.LiveDetailBean
import com.melrinix.marketing.ui.live.manage.LiveManager
import com.melrinix.marketing.ui.share.CarShareExt
import com.melrinix.marketing.utils.renderDealerTitle
import com.melrinix.marketing.widget.showTipDialog
import com.melrinix.marketing.widget.gift.IAnimController
import com.melrinix.marketing.widget.gift.IGiftAnimPlayer
import com.melrinix.marketing.widget.gift.LocalAnimQueue
import com.melrinix.marketing.widget.gift.SendGiftAction
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.BottomMenu
import com.mx.draberex.ext.clicksThrottleFirst
import com.mx.draberex.ext.click
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.ui.BaseFragment
import com.mx.draberex.utils.SimpleFragmentPagerAdapter
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxpay.PayResultCallBack
import com.fenvevan.mxpay.PayType
import com.fenvevan.mxpay.PayUtil
import com.fenvevan.mxui.indicator.ViewPagerHelper
import com.fenvevan.mxui.indicator.buildins.commonnavigator.CommonNavigator
import com.fenvevan.mxui.roundview.RCImageView
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig
import com.tencent.liteav.demo.play.SuperPlayerModel
import com.tencent.liteav.demo.play.SuperPlayerView
import com.uber.autodispose.AutoDispose
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_live_play.*
import me.jessyan.autosize.AutoSizeCompat
import android.Manifest
import android.graphics.Color
import androidx.viewpager.widget.ViewPager
import com.car.txlive.IMLVBLiveRoomListener
import com.car.txlive.MLVBLiveRoom
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.ui.live.RechargeDialog
import com.melrinix.marketing.ui.live.adapter.LiveMsgState
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.fenvevan.mxui.indicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView
import com.permissionx.guolindev.PermissionX
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import org.jetbrains.anko.startActivity
import retrofit2.Response

class LivePlayActivity : BaseActivity(), SuperPlayerView.OnSuperPlayerViewCallback,
    PayResultCallBack {
    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getToolbarTitle(): String? {
        return null
    }

    /**
     * Besides returning the layout, this sets FLAG_KEEP_SCREEN_ON on the window, so the screen
     * stays awake for as long as this activity is shown.
     */
    override fun getLayoutId(): Int {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        return R.layout.activity_live_play
    }

    private lateinit var mViewModel: LivePlayViewModel


    /**
     * Last known live stream URL: set by renderLive for a LIVE room and by LiveStateConsumer when
     * the anchor starts streaming; the "back to live" button and dialogs replay from it.
     */
    var saveLiveUrl = ""


    /**
     * Taken from the room info in renderLive; the link-mic apply request, linkJoinSuccess and
     * kickoutJoinAnchor all use it, so it is empty until room info has arrived.
     */
    private var chatRoomId = ""


    /**
     * Becomes true once the room is known to be or have been live; renderVideo uses it to offer a
     * way back to the live stream while something else plays.
     */
    private var isCurrentLive = false


    private var isPlayWithoutWifi = false

    override fun initView() {
        mViewModel = ViewModelProvider(this).get(LivePlayViewModel::class.java)
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)

        // Floating-window play is turned off, which is why the float-window callbacks below have
        // empty bodies.
        SuperPlayerGlobalConfig.getInstance().enableFloatWindow = false


        btn_close.click(scopeProvider) {
            onBackPressed()
        }


        // Titles and fragments must stay the same length and in the same order; renderLive jumps
        // to index 3 (视频回放) and 4 (短视频) by position.
        val tabTitles = listOf("聊天室", "畅销车型", "公司介绍", "视频回放", "短视频")
        val fragments: List<BaseFragment> =
            listOf(
                LiveChatFragment(),
                LiveSaleFragment(),
                LiveCompanyFragment(),
                LivePlaybackFragment(),
                LiveShortVideoFragment()
            )

        val commonNavigator = CommonNavigator(this)
        commonNavigator.setAdapter(
            TitleAdapter(
                this,
                tabTitles
            )
        )
        top_indicator.setNavigator(commonNavigator)
        view_pager.adapter =
            SimpleFragmentPagerAdapter(supportFragmentManager, fragments)
        ViewPagerHelper.bind(top_indicator, view_pager)

        layoutPlay = findViewById(R.id.layout_play)
        playView.setPlayerViewCallback(this)
        // Width 0 with weight 1 and height -1 (MATCH_PARENT) makes the player fill the remaining
        // space of its LinearLayout parent in full screen.
        playView.setFullScreenLayoutParams(LinearLayout.LayoutParams(0, -1, 1.0f))
        initGiftMsgView()
        initLinkMic()
    }

    private fun initLinkMic() {
        mVideoViewMgr = TCVideoViewMgr(this, object : TCVideoView.OnRoomViewListener {
            override fun onKickUser(userId: String) {
                stopLinkMic()
            }
        })
        // throttleFirst(3000) passes the first tap and drops any further taps for the next 3
        // seconds, so a burst of taps yields one permission request.
        btn_link_mic.clicksThrottleFirst(3000L).toMain()
            .`as`(
                AutoDispose.autoDisposable(
                    scopeProvider
                )
            ).subscribe(LinkMicConsumer(this))
    }

    private fun initGiftMsgView() {
        val giftViews: MutableList<IGiftAnimPlayer> = ArrayList()
        // Every child of layout_gift_msg must implement IGiftAnimPlayer, or the cast throws
        // ClassCastException; LocalAnimQueue receives these players in child order.
        for (i in 0 until findViewById<LinearLayout>(R.id.layout_gift_msg).childCount) {
            giftViews.add(findViewById<LinearLayout>(R.id.layout_gift_msg).getChildAt(i) as IGiftAnimPlayer)
        }
        localGiftController = LocalAnimQueue(giftViews)
    }

    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        val barView = findViewById<View>(R.id.base_status_bar)
        // ImmersionBar is only initialised when the layout has a base_status_bar view; without it
        // the builder is created but never applied.
        barView?.let {
            mImmersionBar
                .statusBarView(barView)
                .keyboardEnable(keyboardEnable())
                .statusBarDarkFont(statusBarDarkFont())
                .navigationBarColor(R.color.black_33)
                .init()
        }
    }


    override fun statusBarDarkFont(): Boolean {
        return false
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Immersive flags are reapplied on every focus gain, for example after a dialog closes, so
        // the system bars stay hidden.
        if (hasFocus) {
            hideSystemUI()
        }
    }

    private fun hideSystemUI() {
        window.decorView.systemUiVisibility = ((View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                )

    }

    override fun initData() {
        // A missing extra falls back to "", which is still passed on to getRoomInfo.
        val liveId = intent.getStringExtra("id") ?: ""

        mViewModel.observeLiveRoomInfo().toMain().`as`(
            AutoDispose.autoDisposable(
                scopeProvider
            )
        )
            .subscribe { renderLive(it) }


        // debounce(1000 ms) shows only the last member update after a quiet second; ten updates
        // within 800 ms produce a single text change. This later replaces the count written by
        // renderLive.
        val memberDebounce =
            mViewModel.observeMemberInfo().debounce(1000L, TimeUnit.MILLISECONDS)
        memberDebounce.toMain().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                tv_online.text = "${it.memberNum}人在线"
            }
        mViewModel.observeLiveVideo().toMain().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { renderVideo(it) }
        mViewModel.observeGiftState().toMain().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { renderGiftMsg(it) }
        mViewModel.observeCloseLinkState().toMain().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                stopLinkMic()
            }
        mViewModel.observeLiveMsgState().toMain().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(LiveStateConsumer(this))

        // Requested after all subscriptions are in place, so the streams fed by this call already
        // have their main-thread subscribers.
        mViewModel.getRoomInfo(liveId)

    }



    /**
     * Fills the normal and full-screen header from the room bean, wires the call, share, gift and
     * user-info buttons, and starts playback according to firstType.
     */
    private fun renderLive(bean: LiveDetailBean) {
        chatRoomId = bean.chatRoomId


        val span = SpanUtils()
        // isKol is compared to the string "1"; any other value shows the title without the KOL
        // icon.
        if (bean.isKol == "1") {
            span.appendImage(R.drawable.ic_live_kol, SpanUtils.ALIGN_CENTER)
                .appendSpace(4f.px)
        }
        span.append(bean.itemTitle)
        tv_title.text = span.create()
        tv_title_full.text = bean.itemTitle
        tv_nick.text = renderDealerTitle(bean.dealerName, bean.auth, bean.isExhibitionHall)
        tv_nick_full.text = bean.dealerName
        Glide.with(this)
            .load(bean.userAvatar)
            .error(R.drawable.img_avatar_placeholder)
            .placeholder(R.drawable.img_avatar_placeholder)
            .into(iv_avatar)
        Glide.with(this)
            .load(bean.userAvatar)
            .error(R.drawable.img_avatar_placeholder)
            .placeholder(R.drawable.img_avatar_placeholder)
            .into(iv_avatar_full)
        // Starting count is viewCount multiplied by livePeopleRate, e.g. 100 views at rate 3 give
        // 300; the debounced member stream overwrites it later.
        tv_online.text =
            "${bean.viewCount * bean.livePeopleRate}人在线"
        // An empty phone hides both call labels; otherwise each label dials the number through the
        // system dialer intent.
        if (bean.phone.isEmpty()) {
            tv_call.setViewGone()
            tv_call_full.setViewGone()
        } else {
            tv_call.setViewVisible()
            tv_call_full.setViewVisible()
            tv_call.text = "咨询电话: ${bean.phone}"
            tv_call_full.text = "咨询电话: ${bean.phone}"

            findViewById<TextView>(R.id.tv_call).setOnClickListener {
                startActivity(IntentUtils.getDialIntent(bean.phone))
            }
            findViewById<TextView>(R.id.tv_call_full).setOnClickListener {
                startActivity(IntentUtils.getDialIntent(bean.phone))
            }

        }

        // Only LIVE, PLAYBACK and VIDEO start playback; any other firstType leaves the player
        // idle. PLAYBACK and VIDEO need a non-null firstPlay, or !! throws.
        when (bean.firstType) {
            "LIVE" -> {
                this.isCurrentLive = true
                saveLiveUrl = bean.itemValue
                mViewModel.playVideo("LIVE", bean.itemValue)
            }

            "PLAYBACK" -> {
                // Index 3 is the 视频回放 tab in tabTitles, so a playback room opens with that tab
                // shown.
                view_pager.setCurrentItem(3, false)
                mViewModel.playVideo("PLAYBACK", bean.firstPlay!!)
            }
            "VIDEO" -> {
                view_pager.setCurrentItem(4, false)
                mViewModel.playVideo("VIDEO", bean.firstPlay!!)
            }
        }
        btn_share.click(scopeProvider) {
            // Resets AndroidAutoSize density to a 360 dp base (by width in portrait, by height
            // otherwise) before showing a dialog; the same call comes before each dialog here.
            AutoSizeCompat.autoConvertDensity(resources, 360f, ScreenUtils.isPortrait())
            val shareLiveUrl = CarShareExt.generateShareLiveUrl(bean.id)
            CarShareExt.shareUrl(
                this,
                shareLiveUrl,
                bean.itemTitle,
                " ",
                mViewModel.mLiveCover
            )
        }
        btn_gift.click(scopeProvider) {
            showGiftDialog(bean.chatRoomId)

        }

        val userInfoListener = View.OnClickListener {
            AutoSizeCompat.autoConvertDensity(resources, 360f, ScreenUtils.isPortrait())
            LiveUserInfoDialog(bean.id).show(supportFragmentManager, "userInfo")
        }
        btn_user_info_full.setOnClickListener(userInfoListener)
        findViewById<TextView>(R.id.tv_title).setOnClickListener(userInfoListener)
        findViewById<TextView>(R.id.tv_nick).setOnClickListener(userInfoListener)
        findViewById<RCImageView>(R.id.iv_avatar).setOnClickListener(userInfoListener)


    }

    /**
     * Set true as soon as an apply request starts, so it covers both waiting for the anchor and
     * being connected; startLinkMic and stopLinkMic both check it.
     */
    internal var mIsBeingLinkMic = false //是否正在连麦

    private var mVideoViewMgr: TCVideoViewMgr? = null //显示本端及远端多个画面的View管理类
    /**
     * A non-empty value makes stopLinkMic also call cancelLinkMic; it is cleared to "" once that
     * call succeeds.
     */
    internal var currentSessionId = ""

    /**
     * Created on the first switch to full screen and reused on later switches.
     */
    private var mFullChatFragment: LiveChatFragment? = null

    private var localGiftController: IAnimController? = null

    /**
     * Kept in a field so the player container can be moved between the normal and full-screen
     * parents.
     */
    private lateinit var layoutPlay: LinearLayout



    /**
     * The dialog's gift callback forwards the gift and its isEffect flag to the view model; its
     * recharge callback opens the recharge flow through ShowRechargeAction.
     */
    private fun showGiftDialog(roomId: String) {
        AutoSizeCompat.autoConvertDensity(resources, 360f, ScreenUtils.isPortrait())
        LiveGiftDialog(roomId, giftSendListener = { gift: Gift, isEffect: Int ->
            mViewModel.sendGiftMsg(
                gift,
                isEffect
            )
        },
            rechargeListener = ShowRechargeAction(this)
        ).show(supportFragmentManager, "gift")
    }

    /**
     * The menu's index 0 (微信) goes to the WeChat request and any other index to Alipay; this
     * activity is passed as PayResultCallBack, so the onPay* methods below get the result.
     */
    fun startPay(coin: String) {
        AutoSizeCompat.autoConvertDensity(resources, 360f, ScreenUtils.isPortrait())
        PayUtil.initWx("YOUR_WX_APP_ID")
        BottomMenu.show(
            this as AppCompatActivity, listOf("微信", "支付宝")
        ) { text, index ->
            if (index == 0) {
                RechargePayExt.requestWx(coin, this, this)
            } else {
                RechargePayExt.requestAli(coin, this, this)
            }
        }
    }




    override fun onStartFloatWindowPlay() {

    }


    override fun onClickSmallReturnBtn() {
    }


    /**
     * Gift actions queue up in LocalAnimQueue, which plays them on the players collected in
     * initGiftMsgView; after onRelease the controller is null and gifts are dropped.
     */
    private fun renderGiftMsg(giftAction: SendGiftAction) {
        localGiftController?.enqueue(giftAction)
    }


    override fun onClickFloatCloseBtn() {
    }

    override fun onBackPressed() {
        // 2: full screen, 1: window
        if (playView.playMode == 2) {
            playView.requestPlayMode(1)
        } else {
            super.onBackPressed()
        }
    }

    // Leaves the screen without the full-screen check of onBackPressed (used when the live ended).
    fun superOnBackPressed() = super.onBackPressed()


    /**
     * Shows the "back to live" button only when the room has been live but the current video is
     * not the live stream; the button replays saveLiveUrl.
     */
    private fun renderVideo(it: LiveVideoState) {
        if (isCurrentLive && !it.isLive) {
            btn_live_started.setViewVisible()
            btn_live_started.setOnClickListener { mViewModel.playVideo("LIVE", saveLiveUrl) }
        } else {
            btn_live_started.setViewGone()
            btn_live_started.setOnClickListener(null)
        }
        // Off Wi-Fi, the user is asked once. Playback starts on the dialog's 确定, and after
        // that isPlayWithoutWifi skips the prompt for the rest of this screen.
        if (!isPlayWithoutWifi && !NetworkUtils.isWifiConnected()) {
            showTipDialog(content = "是否使用移动数据播放", confirm = {
                isPlayWithoutWifi = true
                val model = SuperPlayerModel()
                model.url = it.videoUrl
                playView.playWithModel(model)
            })
        } else {
            val model = SuperPlayerModel()
            model.url = it.videoUrl
            playView.playWithModel(model)
        }

        renderLinkMicButton(it.isLive)
    }

    private fun renderLinkMicButton(boolean: Boolean) {
        btn_link_mic.setViewGone()
    }

    override fun onResume() {
        super.onResume()
        // The player is resumed only when its playState equals 1; in any other state onResume
        // leaves it alone.
        if (playView.playState == 1)
            playView.onResume()
    }

    override fun onPause() {
        // The player is paused before the base class handles the pause.
        playView.onPause()
        super.onPause()
    }

    /**
     * Gift queue and video views are released first; because mVideoViewMgr is already null,
     * stopLinkMic then skips its own recycle, and the player is reset last.
     */
    override fun onRelease() {
        super.onRelease()
        localGiftController?.removeAll()
        localGiftController = null
        mVideoViewMgr?.recycleVideoView()
        mVideoViewMgr = null
        stopLinkMic()

        playView.resetPlayer()
    }

    /**
     * Moves the player and gift list out of layout_media into the full-screen containers;
     * removeAllViews first detaches layoutPlay, since a view can have only one parent.
     */
    override fun onStartFullScreenPlay() {
        layout_media.removeAllViews()
        layout_media.setViewGone()
        layout_full.setViewVisible()
        layout_video_full.addView(layoutPlay)
        layout_full_gift_msg.addView(findViewById<LinearLayout>(R.id.layout_gift_msg))
        full_helper.setViewGone()
        layout_full_top_info.setViewVisible()
        layout_top_info.setViewGone()
        // The full-screen chat is a separate LiveChatFragment instance from the one in the view
        // pager.
        if (mFullChatFragment == null)
            mFullChatFragment = LiveChatFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.layout_chat_full, mFullChatFragment!!, "chat_full")
            .commit()
    }

    /**
     * Reverses onStartFullScreenPlay and needs it to have run first, because mFullChatFragment!!
     * throws while the fragment is still null.
     */
    override fun onStopFullScreenPlay() {
        supportFragmentManager.beginTransaction().remove(mFullChatFragment!!).commit()
        layout_full_gift_msg.removeAllViews()
        layout_video_full.removeAllViews()
        layout_full.setViewGone()
        layout_media.setViewVisible()
        layout_media.addView(layoutPlay)
        layout_media.addView(findViewById<LinearLayout>(R.id.layout_gift_msg))
        full_helper.setViewVisible()
        layout_full_top_info.setViewGone()
        layout_top_info.setViewVisible()
    }

    /**
     * A second tap while mIsBeingLinkMic is true only shows the "waiting for the anchor" toast;
     * nothing else is sent.
     */
    fun startLinkMic() {
        if (mIsBeingLinkMic) {
            ToastUtils.showShort("等待主播接受连麦......")
            return
        }
        // The flag is raised before the request is made, so taps during the request are refused
        // too.
        mIsBeingLinkMic = true
        @Suppress("CheckResult") Api.startLinkMicApply(ReqApplyLink(chatRoomId))
            .flatMap(StartLinkMicParser).toMain().doOnSubscribe {
                showLoadingDialog()
            }.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(LinkMicRequestConsumer(this), Consumer {
                // On a failed request the flag is dropped again, so the user can retry.
                mIsBeingLinkMic = false
                showErrorDialog(handlerErrorInfo(it))

            })
    }


    /**
     * Needs the video view manager and a free first room view; it shows the local camera preview
     * in that view and joins the anchor with the push URL and the anchor's play URL from the apply
     * result.
     */
    fun joinPusher(applyBean: LinkMicApplyBean) {
        if (mVideoViewMgr != null && mVideoViewMgr?.getFirstRoomView() != null) {
            frameLayout1.setViewVisible()
            val firstRoomView = mVideoViewMgr?.getFirstRoomView()!!
            //第一个预览画面用起来
            firstRoomView.setUsed(true)
            firstRoomView.userID = AppHolder.userId
            val mLiveRoom = MLVBLiveRoomImpl.sharedInstance(this)
            //推流
            mLiveRoom.startLocalPreview(true, firstRoomView.videoView)
            mLiveRoom.setCameraMuteImage(
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.pause_publish
                )
            )
            firstRoomView.stopLoading(true)
            mLiveRoom.joinAnchor(applyBean.livePushUrl,
                applyBean.streamerLivePlayUrl,
                JoinPusherCallback(
                    this, mLiveRoom, applyBean
                )
            )
        } else {
            // stopLinkMic returns early when the flag is already false, so the flag and button
            // background are reset here explicitly as well.
            stopLinkMic()
            mIsBeingLinkMic = false
            ToastUtils.showShort("连麦失败")
            findViewById<ImageView>(R.id.btn_link_mic).setBackgroundResource(
                R.drawable.linkmic_on
            )
        }
    }



    /**
     * 关闭连麦
     */
    fun stopLinkMic() {
        // Guarded by mIsBeingLinkMic, so repeated calls (from onRelease, kicks or close events)
        // tear down only once.
        if (!mIsBeingLinkMic) return
        mIsBeingLinkMic = false
        if (findViewById<ImageView>(R.id.btn_link_mic) != null) {
            findViewById<ImageView>(R.id.btn_link_mic).setBackgroundResource(R.drawable.linkmic_on)
        }
        val mLiveRoom = MLVBLiveRoomImpl.sharedInstance(this)
        mLiveRoom.stopLocalPreview()
        mLiveRoom.quitJoinAnchor(StopLinkMicQuitCallback())
        frameLayout1.setViewGone()
        mVideoViewMgr?.recycleVideoView()
        // Only a known session is kicked out and cancelled on the server; without a session id
        // only the local preview and views are stopped.
        if (currentSessionId.isNotEmpty()) {
            mLiveRoom.kickoutJoinAnchor(chatRoomId)
            @Suppress("CheckResult")
            Api.cancelLinkMic(ReqConfirmLink(currentSessionId))
                .flatMap(LinkMicResponseParser<LinkMicApplyBean>()).toMain().doOnSubscribe(StopLinkMicDisposableConsumer)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    // On success the session id is cleared and a notice carrying the code 9 and
                    // the returned audience play URL is sent through the live room.
                    currentSessionId = ""
                    ToastUtils.showShort("连麦结束")
                    mLiveRoom.sendLinkMicNoticeMsg(
                        9.toString(),
                        it.audienceLivePlayUrl, StopLinkMicMsgCallback()
                    )
                }, StopLinkMicErrorConsumer)

        }
    }

    override fun onPaySuccess(type: PayType?) {
        ToastUtils.showShort("支付成功")
    }

    override fun onPayDealing(type: PayType?) {

    }

    override fun onPayCancel(type: PayType?) {
        ToastUtils.showShort("支付取消")
    }

    override fun onPayError(type: PayType?, errorCode: String?, errorStr: String?) {
        ToastUtils.showShort("支付失败: $errorStr")

    }

    companion object {
        /**
         * Does nothing when AppHolder.user is null; otherwise LiveManager.init runs first and
         * StartCallback opens the screen.
         */
        fun start(context: Context, id: String) {
            AppHolder.user?.let {
                LiveManager.init(context, StartCallback(context, id))
            }
        }
    }

    /**
     * Opens LivePlayActivity with the "id" extra read in initData if IM login succeeded, and shows
     * a toast otherwise.
     */
    private class StartCallback(
        private val context: Context,
        private val id: String
    ) : (Boolean) -> Unit {
        override fun invoke(success: Boolean) {
            if (success) {
                context.startActivity<LivePlayActivity>("id" to id)
            } else {
                ToastUtils.showShort("IM登录失败")
            }
        }
    }

    /**
     * For a start message it records the live URL (null becomes "") and asks whether to switch to
     * the live stream; declining shows the "back to live" button instead.
     */
    class LiveStateConsumer(private val activity: LivePlayActivity) : Consumer<LiveMsgState> {
        override fun accept(it: LiveMsgState) {
            if (it.start) {
                activity.isCurrentLive = true
                activity.saveLiveUrl = it.url ?: ""
                activity.showTipDialog("当前主播已开播, 是否切换回直播", confirm = {
                    activity.mViewModel.playVideo("LIVE", activity.saveLiveUrl)
                }, cancel = {
                    activity.findViewById<TextView>(R.id.btn_live_started).setViewVisible()
                    activity.findViewById<TextView>(R.id.btn_live_started).setOnClickListener {
                        activity.mViewModel.playVideo("LIVE", activity.saveLiveUrl)
                    }
                })
            } else {
                // Both buttons of the "live has ended" dialog close the screen through
                // superOnBackPressed, so even full-screen play exits directly.
                activity.showTipDialog("当前直播已结束", confirm = {
                    activity.superOnBackPressed()
                }, cancel = {
                    activity.superOnBackPressed()
                })
            }
        }
    }

    /**
     * Asks for camera, microphone and storage together; only if all three are granted does
     * startLinkMic run.
     */
    class LinkMicConsumer(private val activity: LivePlayActivity) : Consumer<Unit> {
        override fun accept(unit: Unit?) {
            PermissionX.init(activity)
                .permissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        activity.startLinkMic()
                    } else {
                        ToastUtils.showShort("缺少连麦需要的设备权限, 请授予相关权限")
                    }
                }
        }
    }

    /**
     * Opens the recharge dialog, and the coin value it reports is passed to startPay.
     */
    class ShowRechargeAction(private val activity: LivePlayActivity) : () -> Unit {
        override fun invoke() {
            RechargeDialog { activity.startPay(it) }.show(
                activity.supportFragmentManager,
                "recharge"
            )
        }
    }

    /**
     * Builds one title view per title; tapping one selects the same index in view_pager.
     */
    class TitleAdapter(private val activity: LivePlayActivity, private val titles: List<String>) :
        CommonNavigatorAdapter() {

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val clipPagerTitleView = ScaleTransitionPagerTitleView(context)
            clipPagerTitleView.textSize = 16f
            clipPagerTitleView.minScale = 0.8f
            clipPagerTitleView.normalColor = Color.WHITE
            // Normal and selected colours are both white, so the selected tab stands out only
            // through scale, with unselected titles down to minScale 0.8.
            clipPagerTitleView.selectedColor = Color.WHITE
            clipPagerTitleView.text = titles[index]
            clipPagerTitleView.setOnClickListener {
                activity.findViewById<ViewPager>(R.id.view_pager).currentItem = index
            }
            return clipPagerTitleView
        }

        override fun getCount(): Int {
            return titles.size
        }

        /**
         * Returning null means no indicator line is drawn under the tabs.
         */
        override fun getIndicator(context: Context): IPagerIndicator? {
            return null
        }
    }

    /**
     * Handles the result of joinAnchor started in joinPusher, and holds the apply result needed to
     * confirm the link on the server.
     */
    class JoinPusherCallback(
        private val activity: LivePlayActivity,
        private val liveRoom: MLVBLiveRoom,
        private val applyBean: LinkMicApplyBean
    ) :
        IMLVBLiveRoomListener.JoinAnchorCallback {
        override fun onError(errCode: Int, errInfo: String) {
            activity.stopLinkMic()
            // Set again because stopLinkMic returns early when the flag is already false.
            activity.mIsBeingLinkMic = false
            activity.findViewById<ImageView>(R.id.btn_link_mic)
                .setBackgroundResource(R.drawable.linkmic_on)
            ToastUtils.showShort("连麦失败：$errInfo")
        }

        /**
         * The flag stays true while connected; the anchor room is told of the join, then the
         * server is asked to handle the application with its mixStreamSessionId.
         */
        override fun onSuccess() {
            activity.mIsBeingLinkMic = true
            liveRoom.linkJoinSuccess(activity.chatRoomId)

            // On success a notice with the code 9 and the new play URL goes to the room, and its
            // callbacks ignore the result; any failure tears the link down through stopLinkMic.
            Api.handleLinkMicApply(ReqConfirmLink(applyBean.mixStreamSessionId))
                .flatMap(JoinPusherParser)
                .toMain()
                .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
                .subscribe({ bean ->

                    liveRoom.sendLinkMicNoticeMsg(
                        9.toString(),
                        bean.newLivePlayUrl,
                        object : IMLVBLiveRoomListener.SendRoomCustomMsgCallback {
                            override fun onError(errCode: Int, errInfo: String?) {
                            }

                            override fun onSuccess() {
                            }
                        })
                }, {
                    activity.stopLinkMic()
                    ToastUtils.showShort("连麦失败：${it.message}")
                })
        }
    }

    // Adapts a Kotlin function to an RxJava Consumer.
    class FunctionConsumer(private val function: (Any?) -> Unit) : Consumer<Any?> {
        override fun accept(value: Any?) {
            function(value)
        }
    }

    // Unwraps a Retrofit response, turning error bodies into an MxHttpException with the server's message.
    private object StartLinkMicParser :
        Function<Response<LinkMicApplyBean>, SingleSource<out LinkMicApplyBean>> {
        /**
         * A success with an empty body becomes a bean made by newInstance, which needs a
         * no-argument constructor; errorBody().string() consumes the body, and a non-JSON body
         * makes Gson throw, which Rx delivers as an error.
         */
        override fun apply(response: Response<LinkMicApplyBean>): Single<LinkMicApplyBean> {
            return if (response.isSuccessful) {
                val body = response.body()
                Single.just(body ?: LinkMicApplyBean::class.java.newInstance())
            } else {
                val errorMsg = response.errorBody()?.string()
                if (errorMsg == null) {
                    Single.error(MxHttpException("网络异常"))
                } else {
                    // When the error JSON has no message field, the fallback text 出错了 is used.
                    val msg = Gson().fromJson(errorMsg, ErrorBody::class.java).message ?: "出错了"
                    Single.error(MxHttpException(msg))
                }
            }
        }
    }

    /**
     * Same response mapping as StartLinkMicParser, applied to the handleLinkMicApply response in
     * JoinPusherCallback.onSuccess.
     */
    private object JoinPusherParser :
        Function<Response<LinkMicApplyBean>, SingleSource<out LinkMicApplyBean>> {
        override fun apply(response: Response<LinkMicApplyBean>): Single<LinkMicApplyBean> {
            return if (response.isSuccessful) {
                val body = response.body()
                Single.just(body ?: LinkMicApplyBean::class.java.newInstance())
            } else {
                val errorMsg = response.errorBody()?.string()
                if (errorMsg == null) {
                    Single.error(MxHttpException("网络异常"))
                } else {
                    val msg = Gson().fromJson(errorMsg, ErrorBody::class.java).message ?: "出错了"
                    Single.error(MxHttpException(msg))
                }
            }
        }
    }

}
