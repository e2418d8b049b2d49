/*
 * Runs the anchor side of a live broadcast: it reads the room, push URL, live and dealer ids from
 * the launch intent, starts publishing through LivePushViewModel, and renders the view model's
 * streams of member counts, room info, gifts, chat and link-mic events. Link-mic is held by the
 * isStartLinkMic flag: startLinkMic sets it and shows a remote view, and stopLinkMic clears it and
 * undoes the layout. Publishing is stopped once, guarded by isStopped, from the exit dialog, a
 * room-creation error or onDestroy. onRelease ends the link, clears gift animations and tells the
 * server the live has stopped.
 */
package com.melrinix.marketing.ui.live.push

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.car.txlive.IMLVBLiveRoomListener
import com.car.txlive.MLVBLiveRoom
import com.car.txlive.MLVBLiveRoomImpl
import com.car.txlive.roomutil.commondef.AnchorInfo
import com.car.txlive.ui.common.msg.TCChatEntity
import com.car.txlive.ui.common.msg.TCChatMsgListAdapter
import com.car.txlive.ui.common.widget.LiveInputDialog
import com.car.txlive.ui.common.widget.TCInputTextMsgDialog
import com.car.txlive.ui.common.widget.video.TCVideoView
import com.car.txlive.ui.common.widget.video.TCVideoViewMgr
import com.melrinix.marketing.AppContext
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.request.ReqLiveStatus
import com.melrinix.marketing.ui.live.ApplyLinkDialog
import com.melrinix.marketing.ui.live.LiveGiftDialog
import com.melrinix.marketing.ui.live.LivePushMoreClickListener
import com.melrinix.marketing.ui.live.LivePushMoreDialog
import com.melrinix.marketing.ui.live.RechargeDialog
import com.melrinix.marketing.ui.live.RechargePayExt
import com.melrinix.marketing.ui.live.adapter.LiveMemberState
import com.melrinix.marketing.ui.live.adapter.MemberAvatarAdapter
import com.melrinix.marketing.ui.live.adapter.StartLiveInfo
import com.melrinix.marketing.ui.share.CarShareExt
import com.melrinix.marketing.widget.showTipDialog
import com.melrinix.marketing.widget.gift.IAnimController
import com.melrinix.marketing.widget.gift.IGiftAnimPlayer
import com.melrinix.marketing.widget.gift.LocalAnimQueue
import com.melrinix.marketing.widget.gift.SendGiftAction
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxpay.PayResultCallBack
import com.fenvevan.mxpay.PayType
import com.fenvevan.mxpay.PayUtil
import com.fenvevan.mxui.roundview.RCImageView
import com.tencent.rtmp.ui.TXCloudVideoView
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import me.jessyan.autosize.AutoSizeCompat
import org.jetbrains.anko.startActivity

/**
 * Also serves as the text-send listener for the input dialog, the handler for the more-menu
 * actions and the callback for recharge payments.
 */
class LivePushActivity : BaseActivity(), TCInputTextMsgDialog.OnTextSendListener,
    LivePushMoreClickListener, PayResultCallBack {

    /**
     * These four are filled from intent extras in onCreateViewBefore. A missing extra becomes an
     * empty string rather than null.
     */
    private var mRoomId: String = ""
    private var mPushUrl: String = ""
    private var mLiveId: String = ""
    private var mDealerId: String = ""
    /**
     * Set from the room-info stream. onLiveShare does nothing while the title is still empty, so
     * sharing waits for room info.
     */
    private var shareTitle: String = ""
    private var shareCover: String = ""

    private lateinit var mTXCloudVideoView: TXCloudVideoView
    internal lateinit var mViewModel: LivePushViewModel

    private lateinit var mLvMessage: ListView
    /**
     * Backing list shared with mChatMsgListAdapter. It is changed in place and then the adapter is
     * notified, so it must only be touched on the UI thread.
     */
    private val mArrayListChatEntity = ArrayList<TCChatEntity>()
    private lateinit var mChatMsgListAdapter: TCChatMsgListAdapter

    private val memberAdapter = MemberAvatarAdapter()

    /**
     * These mirror the pusher's flash and mirror state. They are flipped only after the view model
     * reports that the switch succeeded.
     */
    private var mFlashOn = false
    private var isMirror = false
    /**
     * Set after the first stopPublish, so later calls from onDestroy or error paths do not stop
     * the pusher twice.
     */
    private var isStopped = false

    /**
     * True while a remote link-mic view is active. It makes stopLinkMic a no-op when no link is
     * running and blocks a second link from starting.
     */
    internal var isStartLinkMic = false

    private var mVideoViewMgr: TCVideoViewMgr? = null

    /**
     * Stays null if the gift bar container is absent, in which case incoming gifts are silently
     * dropped.
     */
    private var localGiftController: IAnimController? = null

    companion object {
        const val KEY_ROOM_ID = "roomID"
        const val KEY_PUSH_URL = "push_url"
        const val KEY_LIVE_ID = "live_id"
        const val KEY_DEALER_ID = "dealer_id"

        /**
         * Passes the four ids as extras under the KEY_ constants, which onCreateViewBefore reads
         * back.
         */
        fun start(context: Context, roomID: String, pushUrl: String, liveId: String, dealerId: String) {
            context.startActivity<LivePushActivity>(
                KEY_ROOM_ID to roomID,
                KEY_PUSH_URL to pushUrl,
                KEY_LIVE_ID to liveId,
                KEY_DEALER_ID to dealerId
            )
        }
    }

    override fun getToolbarTitle(): String? = null

    override fun getLayoutId(): Int {
        // Adding the flag here means the screen stays on before the layout is even inflated.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return R.layout.activity_live_push
    }

    override fun onCreateViewBefore(savedInstanceState: Bundle?) {
        mRoomId = intent.getStringExtra(KEY_ROOM_ID) ?: ""
        mPushUrl = intent.getStringExtra(KEY_PUSH_URL) ?: ""
        mLiveId = intent.getStringExtra(KEY_LIVE_ID) ?: ""
        mDealerId = intent.getStringExtra(KEY_DEALER_ID) ?: ""
    }

    override fun getMultiStateReplaceView(): View? = null

    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        val statusView = findViewById<View>(R.id.base_status_bar)
        // The immersion bar is configured only when the layout contains a base_status_bar view.
        if (null != statusView) {
            mImmersionBar.statusBarView(statusView)
                .keyboardEnable(keyboardEnable())
                .statusBarDarkFont(statusBarDarkFont())
                .navigationBarColor(R.color.black_33)
                .init()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hidden system bars can reappear, for example around dialogs, so the flags are reapplied
        // each time the window regains focus.
        if (hasFocus) {
            hideSystemUI()
        }
    }

    private fun hideSystemUI() {
        val window = window
        val decorView = window.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    override fun initView() {
        // The view model's multi-state and dialog rendering is wired up before it is stored in
        // mViewModel. The observers and initData below rely on mViewModel being set.
        val viewModel = ViewModelProvider(this)[LivePushViewModel::class.java]
        renderMultiState(viewModel)
        renderDialogState(viewModel)
        mViewModel = viewModel

        mTXCloudVideoView = findViewById(R.id.anchor_video_view)
        mLvMessage = findViewById(R.id.im_msg_listview)
        mChatMsgListAdapter = TCChatMsgListAdapter(this, mLvMessage, mArrayListChatEntity)
        mLvMessage.adapter = mChatMsgListAdapter

        findViewById<RecyclerView>(R.id.rvMember).layoutManager = LinearLayoutManager(this,
            RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvMember).adapter = memberAdapter

        findViewById<View>(R.id.btn_more).click(scopeProvider) {
            LivePushMoreDialog(this)
                .show(supportFragmentManager, "more")
        }

        findViewById<View>(R.id.btn_message_input).click(scopeProvider) {
            showInputMsgDialog()
        }

        findViewById<View>(R.id.btn_close).click(scopeProvider) {
            showExitInfoDialog("当前正在直播，是否退出直播？")
        }

        findViewById<View>(R.id.btn_beauty).click(scopeProvider) {
            LiveBeautyDialog(mViewModel.beautyParams, mViewModel.liveBeautyKit)
                .show(supportFragmentManager, "beauty")
        }
        // The debounce means only the last member update after one second without changes is
        // rendered, which limits list refreshes during bursts of joins.
        mViewModel.observeMemberInfo().debounce(1000, TimeUnit.MILLISECONDS)
            .toMain().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                renderMemberInfo(it)
            }

        mViewModel.observeLiveRoomInfo()
            .toMain().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Keeps the title and cover for sharing, in addition to showing them.
                shareTitle = it.itemTitle
                shareCover = it.coverImageUrl
                findViewById<TextView>(R.id.tv_title_full)
                    .text = shareTitle
                findViewById<TextView>(R.id.tv_nick_full)
                    .text = it.dealerName

                Glide.with(this)
                    .load(it.userAvatar)
                    .error(R.drawable.img_avatar_placeholder)
                    .placeholder(R.drawable.img_avatar_placeholder)
                    .into(findViewById<RCImageView>(R.id.iv_avatar_full))
            }

        mViewModel.observeGiftState()
            .toMain().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { renderGiftMsg(it) }

        mViewModel.observeLiveChat()
            .toMain().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { renderTextMsg(it) }

        // Any close-link event ends the link. stopLinkMic ignores the event when no link is
        // active.
        mViewModel.observeCloseLinkState()
            .toMain().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { stopLinkMic() }

        mViewModel.observeLinkMicUserNum()
            .toMain().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The badge shows whenever at least one user is waiting to link, and hides at
                // zero.
                if (it > 0) {
                    findViewById<View>(R.id.badge_link_num)
                        .setViewVisible()
                } else {
                    findViewById<View>(R.id.badge_link_num)
                        .setViewGone()
                }
            }
        initGiftMsgView()
        initLinkMic()
    }

    private fun initLinkMic() {
        // A kick from a room view ends the whole link session through stopLinkMic.
        mVideoViewMgr = TCVideoViewMgr(this, object : TCVideoView.OnRoomViewListener {
            override fun onKickUser(userID: String?) {
                stopLinkMic()
            }
        })
        findViewById<ImageView>(R.id.btn_link_mic).click(scopeProvider) {
            // The dialog gets a snapshot copy of the pending applications, so later changes to the
            // view model's list do not alter the entries shown. Choosing a user starts the link
            // and then clears the pending messages, but only if no link is already running.
            ApplyLinkDialog(ArrayList(mViewModel.linkApplyList)) {
                if (!isStartLinkMic) {
                    startLinkMic(it)
                    mViewModel.clearMessage()
                } else {
                    ToastUtils.showShort("当前正在连麦中")
                }
            }.show(supportFragmentManager, "apply_link")
        }
    }

    /**
     * Accepts the chosen user's join request, then shows the link layout. The flag, the 9:16
     * layout, the view-model link and remote playback only start when the manager returns a room
     * view for that user.
     */
    internal fun startLinkMic(user: AnchorInfo) {
        val mLiveRoom = MLVBLiveRoomImpl.sharedInstance(this)
        mLiveRoom.responseJoinAnchor(user.userID, true, "")
        findViewById<ConstraintLayout>(R.id.layout_link_mic).setViewVisible()
        mVideoViewMgr?.getFirstRoomView(user.userID)?.let { itemView ->
            itemView.startLoading()
            this.isStartLinkMic = true
            updateLinkView()

            mViewModel.startLink(user)
            // The loading indicator runs until playback begins or fails.
            mLiveRoom.startRemoteView(user, itemView.videoView, object : IMLVBLiveRoomListener.PlayCallback {
                override fun onBegin() {
                    itemView.stopLoading(true)
                }

                override fun onError(errCode: Int, errInfo: String) {
                    itemView.stopLoading(true)
                    // A play error ends the link through stopLinkMic, which also hides the layout,
                    // stops the view-model link and recycles the room view.
                    stopLinkMic()
                }

                override fun onEvent(event: Int, param: Bundle?) {
                }
            })
        }
    }

    /**
     * The guard makes repeated calls from kicks, play errors, close events and onRelease harmless.
     * It reverses startLinkMic: the flag is cleared first so that updateLinkView restores the
     * full-screen ratio.
     */
    private fun stopLinkMic() {
        if (!isStartLinkMic) return
        isStartLinkMic = false
        findViewById<ConstraintLayout>(R.id.layout_link_mic).setViewGone()
        updateLinkView()
        mViewModel.stopLink()
        mVideoViewMgr?.recycleVideoView()
    }

    private fun initGiftMsgView() {
        val containerView = findViewById<LinearLayout>(R.id.room_ll_gift_bar)
        containerView?.let {
            val views = ArrayList<IGiftAnimPlayer>()
            // Every child of the gift bar is cast to IGiftAnimPlayer. A child of any other type
            // throws here. The queue then plays gift animations on these slots.
            for (i in 0 until it.childCount) {
                views.add(it.getChildAt(i) as IGiftAnimPlayer)
            }
            localGiftController = LocalAnimQueue(views)
        }
    }

    private fun renderGiftMsg(giftAction: SendGiftAction) {
        localGiftController?.enqueue(giftAction)
    }

    private fun renderMemberInfo(state: LiveMemberState) {
        // The online count comes from memberNum, not from the avatar list size, so the two can
        // differ.
        findViewById<TextView>(R.id.tv_online).text = state.memberNum.toString()
        memberAdapter.setList(state.memberAvatarList)
    }

    override fun initData() {
        // Initialisation must come before startPublish. The room-creation callback either applies
        // the display rotation or stops publishing and quits.
        mViewModel.initPush(mDealerId, mLiveId, mRoomId, mPushUrl)
        mViewModel.startPublish(mRoomId, mPushUrl, mTXCloudVideoView, object : IMLVBLiveRoomListener.CreateRoomCallback {
            override fun onSuccess(roomId: String) {
                onCreateRoomSuccess()
            }

            override fun onError(errCode: Int, errInfo: String) {
                showErrorAndQuit(errCode, "创建直播房间失败,Error:$errInfo")
            }
        })
    }

    /**
     * Copies the current constraints of the root layout and changes only the anchor view's ratio.
     * During a link in portrait the anchor view becomes 9:16 to leave room for the remote view. In
     * landscape, or with no link, the ratio is cleared.
     */
    private fun updateLinkView() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.layout_play_root))
        if (isStartLinkMic) {
            if (ScreenUtils.isLandscape()) {
                constraintSet.setDimensionRatio(R.id.anchor_video_view, null)
            } else {
                constraintSet.setDimensionRatio(R.id.anchor_video_view, "9:16")
            }
        } else {
            constraintSet.setDimensionRatio(R.id.anchor_video_view, null)
        }
        constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.layout_play_root))
    }

    private fun onCreateRoomSuccess() {
        setRotationForActivity()
    }

    /**
     * After a rotation, both the link layout and the pusher orientation are recomputed. For
     * example, a portrait link with ratio 9:16 loses the ratio when turned to landscape.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLinkView()
        setRotationForActivity()
    }

    private fun setRotationForActivity() {
        val display = windowManager.defaultDisplay
        // map the display rotation to the pusher's orientation code
        var rotate: Int
        // Each display rotation maps to a fixed code passed to setRotation: 0° gives 1, 90° gives
        // 0, 270° gives 2 and 180° gives 3. Any other value falls back to 1, as for 0°.
        when (display.rotation) {
            Surface.ROTATION_0 -> rotate = 1
            Surface.ROTATION_90 -> rotate = 0
            Surface.ROTATION_270 -> rotate = 2
            Surface.ROTATION_180 -> rotate = 3
            else -> rotate = 1
        }

        mViewModel.setRotation(rotate, mTXCloudVideoView)
    }

    protected fun stopPublish() {
        if (isStopped) return
        mViewModel.stopPublish()
        isStopped = true
    }

    override fun onBackPressed() {
        showExitInfoDialog("当前正在直播，是否退出直播？")
    }

    override fun onRelease() {
        super.onRelease()
        // Pending gift animations are removed and the controller is dropped, so renderGiftMsg
        // becomes a no-op afterwards.
        localGiftController?.removeAll()
        localGiftController = null

        stopLinkMic()
        mVideoViewMgr?.recycleVideoView()
        mVideoViewMgr = null

        // Reports the stop to the server. A successful response with no body is replaced by a
        // fresh StartLiveInfo. A failed response becomes an MxHttpException whose message is taken
        // from the parsed error body, or a fixed text when the error body is absent. Both the
        // success and error handlers are empty, so the outcome is not shown.
        Api.changeLiveStatus(ReqLiveStatus.stopLive(mLiveId))
            .flatMap {
                if (it.isSuccessful) {
                    Observable.just(it.body() ?: StartLiveInfo::class.java.newInstance())
                } else {
                    val errRes = it.errorBody()?.string()
                    if (errRes == null) {
                        Observable.error<StartLiveInfo>(MxHttpException("网络异常"))
                    } else {
                        val err = Gson().fromJson(errRes, ErrorBody::class.java)
                        Observable.error<StartLiveInfo>(MxHttpException(err.message ?: "出错了"))
                    }
                }
            }
            .toMain()
            .subscribe({

            }, {

            })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Ensures the pusher stops even when the activity is destroyed without going through the
        // exit dialog. isStopped prevents a second stop.
        stopPublish()
    }

    private fun renderTextMsg(entity: TCChatEntity) {
        // Trims the history in bulk rather than per message: once the list exceeds 1000 entries,
        // the oldest are dropped down to 900. Example: at 1001 entries, 101 are removed, then the
        // new one is added, giving 901.
        if (mArrayListChatEntity.size > 1000) {
            while (mArrayListChatEntity.size > 900) {
                mArrayListChatEntity.removeAt(0)
            }
        }
        mArrayListChatEntity.add(entity)
        mChatMsgListAdapter.notifyDataSetChanged()
    }

    override fun onTextSend(msg: String?, tanmuOpen: Boolean) {
        // Null or empty input shows a toast and sends nothing.
        if (msg.isNullOrEmpty()) {
            ToastUtils.showShort("请输入内容")
            return
        }
        // The message is echoed locally as type 0 before sending. Both send callbacks are empty,
        // so a failed send still leaves the echo in the list.
        val entity = TCChatEntity()
        entity.senderName = "我:"
        entity.content = msg
        entity.type = 0
        notifyMsg(entity)
        MLVBLiveRoom.sharedInstance(AppContext).sendRoomTextMsg(msg, object : IMLVBLiveRoomListener.SendRoomTextMsgCallback {
            override fun onSuccess() {
            }

            override fun onError(errCode: Int, errInfo: String) {
            }
        })
    }

    private fun notifyMsg(entity: TCChatEntity) {
        // Posted to the UI thread because the shared chat list and adapter must only change there.
        // The trimming rule is the same as in renderTextMsg.
        runOnUiThread {
            if (mArrayListChatEntity.size > 1000) {
                while (mArrayListChatEntity.size > 900) {
                    mArrayListChatEntity.removeAt(0)
                }
            }
            mArrayListChatEntity.add(entity)
            mChatMsgListAdapter.notifyDataSetChanged()
        }
    }

    private fun showInputMsgDialog() {
        val dialog = LiveInputDialog()
        dialog.setmOnTextSendListener(this)
        dialog.show(supportFragmentManager, "input")
    }

    private fun showErrorAndQuit(errCode: Int, errMsg: String?) {
        // Publishing is stopped before the dialog appears. Either button then finishes the
        // activity.
        stopPublish()
        showTipDialog(errMsg ?: "", cancel = {
            showPublishFinishDetailsDialog()
        }, confirm = {
            showPublishFinishDetailsDialog()
        })
    }

    private fun showExitInfoDialog(msg: String, isError: Boolean = false) {
        // Only 确定 stops publishing and finishes. Any other way of dismissing the
        // dialog keeps the live session running.
        showTipDialog(msg, confirm = {
            stopPublish()
            showPublishFinishDetailsDialog()
        })
    }

    private fun showPublishFinishDetailsDialog() {
        finish()
    }

    override fun onSwitchCamera() {
        mViewModel.switchCamera()
    }

    override fun onSwitchFlash() {
        // The requested state is the opposite of the current flag. The flag only changes when the
        // view model reports success, so a failed toggle keeps the old state.
        if (mViewModel.switchFlash(!mFlashOn)) {
            mFlashOn = !mFlashOn

        } else {
            showToast("打开闪光灯失败, 后置摄像头时有效")
        }
    }

    override fun onLiveMirror() {
        // Works like the flash toggle, but shows the new mirror state after a successful switch.
        if (mViewModel.switchMirror(!isMirror)) {
            isMirror = !isMirror
            showToast(if (isMirror) {
                "已打开镜像"
            } else {
                "已关闭镜像"
            })
        } else {
            showToast("设置镜像失败")
        }
    }

    override fun onLiveShare() {
        if (shareTitle.isEmpty()) return
        // Density is recomputed for a 360-wide design in the current orientation before a dialog
        // is shown. The gift and pay flows below do the same.
        AutoSizeCompat.autoConvertDensity(resources, 360f, ScreenUtils.isPortrait())
        val shareUrl = CarShareExt.generateShareLiveUrl(mLiveId)
        CarShareExt.shareUrl(this, shareUrl, shareTitle, " ", shareCover)
    }

    override fun onLiveGift() {
        showGiftDialog(mRoomId)
    }

    private fun showGiftDialog(roomId: String) {
        AutoSizeCompat.autoConvertDensity(resources, 360f, ScreenUtils.isPortrait())
        // The first callback sends the chosen gift and count through the view model. The second
        // opens recharge, which leads into startPay with the chosen coin amount.
        val dialog = LiveGiftDialog(roomId, { gift, count ->
            mViewModel.sendGiftMsg(gift, count)
        }, {
            RechargeDialog {
                startPay(it)
            }.show(supportFragmentManager, "recharge")
        })
        dialog.show(supportFragmentManager, "gift")
    }

    internal fun startPay(coin: String) {
        AutoSizeCompat.autoConvertDensity(resources, 360f, ScreenUtils.isPortrait())
        // WeChat pay is initialised before the menu, so it is ready if that option is picked.
        PayUtil.initWx("WX_APP_ID_PLACEHOLDER")
        BottomMenu.show(
            this, listOf("微信", "支付宝"), OnMenuItemClickListener { text, index ->
                if (index == 0) {
                    RechargePayExt.requestWx(coin, this, this)
                } else {
                    RechargePayExt.requestAli(coin, this, this)
                }
            }
        )
    }

    override fun onPaySuccess(payType: PayType?) {
        ToastUtils.showShort("支付成功")
    }

    override fun onPayCancel(payType: PayType?) {
        ToastUtils.showShort("支付取消")
    }

    override fun onPayError(payType: PayType?, errorCode: String?, errorStr: String?) {
        ToastUtils.showShort("支付失败: " + errorStr)
    }

    /**
     * An in-progress payment produces no feedback. Only success, cancel and error show toasts.
     */
    override fun onPayDealing(payType: PayType?) {

    }
}
