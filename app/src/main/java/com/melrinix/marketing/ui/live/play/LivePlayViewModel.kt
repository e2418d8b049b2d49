/*
 * Drives the viewer side of a live room: on creation it signs the current user into the live-room
 * SDK, then getRoomInfo loads room details, picks what to play first, joins the chat room and
 * publishes results through Rx subjects. getRoomInfo must run first, because it stores the live id
 * that handleStartLiveMsg refetches and its success starts joinRoom and the heartbeat request. SDK
 * callbacks (start, stop, link-mic URL) and playVideo feed liveMsgState and liveVideoState.
 * onCleared sends the leave message and exits the room.
 */
package com.melrinix.marketing.ui.live.play

import com.car.txlive.IMLVBLiveRoomListener
import com.car.txlive.roomutil.commondef.AnchorInfo
import com.car.txlive.roomutil.commondef.LiveUserModel
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.live.BaseLiveViewModel
import com.melrinix.marketing.ui.live.adapter.LiveHeart
import com.melrinix.marketing.ui.live.adapter.LiveMsgState
import com.melrinix.marketing.ui.live.adapter.LivePlayback
import com.melrinix.marketing.ui.live.adapter.LiveVideoState
import com.melrinix.marketing.ui.live.adapter.ShortVideo
import com.melrinix.marketing.ui.live.manage.LiveDetailBean
import com.google.gson.Gson
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.uber.autodispose.autoDisposable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Implements the room listener interface itself, so the overridden handle/on methods below receive
 * the room's start, stop and link-mic events.
 */
class LivePlayViewModel : BaseLiveViewModel(), IMLVBLiveRoomListener {
    /**
     * A BehaviorSubject, so a subscriber that arrives after loading still gets the last room
     * detail at once.
     */
    private val liveRoomInfo = BehaviorSubject.create<LiveDetailBean>()
    /**
     * Read back by playVideo and onLinkMicUrl, so each new state is a copy of the previous one
     * rather than a fresh object.
     */
    private val liveVideoState = BehaviorSubject.create<LiveVideoState>()
    /**
     * Start and stop notices are one-off events, so a PublishSubject delivers them only to
     * subscribers present when they fire.
     */
    private val liveMsgState = PublishSubject.create<LiveMsgState>()
    /**
     * Set by getRoomInfo so that handleStartLiveMsg can refetch the same room later.
     */
    private var mLiveId: String = ""
    private val mPusherList = mutableListOf<AnchorInfo>()

    init {
        val user = AppHolder.getUser()
        // The display name falls back to data_dealer_name when the nickname is null or empty; with
        // no logged-in user every field passed here is null.
        val currentLiveUser = LiveUserModel(
            LIVE_APP_ID,
            user?.data_user_id,
            if (user?.data_nickname.isNullOrEmpty()) {
                user?.data_dealer_name
            } else user?.data_nickname,
            user?.data_user_avatar,
            user?.imSign
        )

        // Runs once per view model at construction, before any call to getRoomInfo or joinRoom is
        // possible.
        mLiveRoom.initStartLive(currentLiveUser, null)
    }

    fun observeLiveRoomInfo(): Observable<LiveDetailBean> = liveRoomInfo.hide()

    fun observeLiveMsgState(): Observable<LiveMsgState> = liveMsgState.hide()

    /**
     * Drops a state equal to the previous one, so two playVideo calls with the same type and URL
     * reach the UI only once.
     */
    fun observeLiveVideo(): Observable<LiveVideoState> = liveVideoState.hide().distinctUntilChanged()

    /**
     * Chains room detail, then, for non-live rooms, the first playback and short video; the
     * resulting bean carries firstType and firstPlay for the UI.
     */
    fun getRoomInfo(id: String) {
        mLiveId = id
        Api.getLiveRoomDetail(id)
            .flatMap {
                if (it.isSuccessful) {
                    // A successful response with no body becomes a default LiveDetailBean instead
                    // of an error.
                    Single.just(it.body() ?: LiveDetailBean::class.java.newInstance())
                } else {
                    // The error body is parsed as ErrorBody and its message becomes the exception
                    // text; a fixed fallback text is used when the body or the message is missing.
                    val errorStr = it.errorBody()?.string() ?: return@flatMap Single.error<LiveDetailBean>(
                        MxHttpException("网络异常")
                    )
                    val errorBody = Gson().fromJson(errorStr, ErrorBody::class.java)
                    Single.error<LiveDetailBean>(MxHttpException(errorBody.message ?: "出错了"))
                }
            }
            .flatMap {
                fakeLiveRate = it.livePeopleRate
                // A LIVE room plays its own stream first; any other item type looks up recorded
                // content instead.
                if (it.itemType == "LIVE") {
                    it.firstType = it.itemType
                    it.firstPlay = it.itemValue
                    Single.just(it)
                } else {
                    val liveBack = Api.getLivePlayback(1, 1, it.dealerId, null, it.chatRoomId)
                        .flatMap {
                            if (it.isSuccessful) {
                                Single.just(it.body() ?: listOf<LivePlayback>())
                            } else {
                                val errorStr = it.errorBody()?.string()
                                    ?: return@flatMap Single.error<List<LivePlayback>>(
                                        MxHttpException("网络异常")
                                    )
                                val errorBody = Gson().fromJson(errorStr, ErrorBody::class.java)
                                Single.error<List<LivePlayback>>(MxHttpException(errorBody.message ?: "出错了"))
                            }
                        }
                    val circle = Api.getShortVideo(1, 1, it.dealerId, null, it.chatRoomId)
                        .flatMap {
                            if (it.isSuccessful) {
                                Single.just(it.body() ?: listOf<ShortVideo>())
                            } else {
                                val errorStr = it.errorBody()?.string()
                                    ?: return@flatMap Single.error<List<ShortVideo>>(
                                        MxHttpException("网络异常")
                                    )
                                val errorBody = Gson().fromJson(errorStr, ErrorBody::class.java)
                                Single.error<List<ShortVideo>>(MxHttpException(errorBody.message ?: "出错了"))
                            }
                        }
                    // zip waits for both lookups and fails as a whole if either request fails.
                    Single.zip(
                        liveBack, circle,
                        BiFunction<List<LivePlayback>, List<ShortVideo>, LiveDetailBean> { t1, t2 ->
                            it.firstPlay = t1.getOrNull(0)?.videoUrl ?: t2.getOrNull(0)?.videoUrl ?: ""
                            it.firstType = if (t1.isNotEmpty()) {
                                "PLAYBACK"
                            } else if (t2.isNotEmpty()) {
                                "VIDEO"
                            } else ""
                            it
                        }
                    )
                }
            }
            .doOnSubscribe { showLoadingDialog() }
            .doOnSuccess {
                // Joining and the heartbeat start only after a successful load, because they need
                // chatRoomId and dealerId from it.
                joinRoom(it.chatRoomId)
                checkLiveStatus(it.dealerId, it.chatRoomId)
            }
            .autoDisposable(this)
            .subscribe({
                currentNum = it.viewCount
                dismissDialog()
                liveRoomInfo.onNext(it)
            }, {
                showErrorDialog(it.handlerErrorInfo())
            })
    }

    /**
     * Entering the room sends a custom room message, starts member info loading, and then
     * registers message handling after a delay.
     */
    fun joinRoom(roomId: String) {
        mLiveRoom.enterRoom(roomId, object : IMLVBLiveRoomListener.EnterRoomCallback {
            override fun onSuccess() {
                // 发送进场消息
                mLiveRoom.sendRoomCustomMsg(
                    2.toString(),
                    "", object : IMLVBLiveRoomListener.SendRoomCustomMsgCallback {
                        override fun onSuccess() {

                        }

                        override fun onError(errCode: Int, errInfo: String?) {

                        }
                    })
                startMemberInfoLoader(roomId)
                // The one-second delay runs registerMsg on the main thread, and autoDisposable
                // cancels it if the view model goes away first.
                Single.just(1)
                    .delay(1, TimeUnit.SECONDS)
                    .toMain()
                    .autoDisposable(this@LivePlayViewModel)
                    .subscribe { _ ->
                        registerMsg()
                    }
            }

            override fun onError(errCode: Int, errInfo: String?) {
                showToast("加入房间失败:$errInfo")
            }
        })
    }

    fun exitRoom() {
        // 发送离场消息
        mLiveRoom.sendRoomCustomMsg(
            3.toString(),
            "", object : IMLVBLiveRoomListener.SendRoomCustomMsgCallback {
                override fun onSuccess() {
                    // The listener is detached and the room left once the leave message send
                    // finishes, whether it succeeds or fails.
                    mLiveRoom.setListener(null)
                    mLiveRoom.exitRoom(object : IMLVBLiveRoomListener.ExitRoomCallback {
                        override fun onSuccess() {

                        }

                        override fun onError(errCode: Int, errInfo: String?) {

                        }
                    })
                }

                override fun onError(errCode: Int, errInfo: String?) {
                    onSuccess()
                }
            }
        )
    }

    /**
     * Refetches the stored room and forwards a start state only when the room now reports LIVE; a
     * failed request is ignored, and no state is sent.
     */
    override fun handleStartLiveMsg(message: String?) {
        Api.getLiveRoomDetail(mLiveId)
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: LiveDetailBean::class.java.newInstance())
                } else {
                    val errorStr = it.errorBody()?.string() ?: return@flatMap Single.error<LiveDetailBean>(
                        MxHttpException("网络异常")
                    )
                    val errorBody = Gson().fromJson(errorStr, ErrorBody::class.java)
                    Single.error<LiveDetailBean>(MxHttpException(errorBody.message ?: "出错了"))
                }
            }
            .autoDisposable(this)
            .subscribe({
                if (it.itemType == "LIVE") {
                    liveMsgState.onNext(LiveMsgState(true, it.itemValue))
                }
            }, {
            })
    }

    /**
     * Marks the video as live with the link-mic URL; copy replaces the first two properties and
     * keeps any others from the prior state.
     */
    override fun onLinkMicUrl(url: String) {
        if (liveVideoState.value == null) {
            liveVideoState.onNext(
                LiveVideoState(
                    true, url
                )
            )
        } else {
            liveVideoState.onNext(
                liveVideoState.value!!.copy(
                    true,
                    url
                )
            )
        }
    }

    override fun handleStopLiveMsg(message: String?) {
        liveMsgState.onNext(LiveMsgState(false, null))
    }

    /**
     * exitRoom only starts the leave-message send; leaving the room itself happens later, in that
     * send's callback.
     */
    override fun onCleared() {
        exitRoom()
        super.onCleared()
    }

    /**
     * Only the type LIVE yields a live state; any other string, such as the PLAYBACK or VIDEO
     * chosen in getRoomInfo, yields false.
     */
    fun playVideo(type: String, videoUrl: String) {
        if (liveVideoState.value == null) {
            liveVideoState.onNext(
                LiveVideoState(
                    type == "LIVE", videoUrl
                )
            )
        } else {
            liveVideoState.onNext(
                liveVideoState.value!!.copy(
                    type == "LIVE",
                    videoUrl
                )
            )
        }
    }

    /**
     * Each response the heartbeat stream emits updates mLiveCover with the latest cover URL, and
     * stream errors are swallowed.
     */
    private fun checkLiveStatus(id: String, chatRoomId: String) {
        Api.startLiveHeart(id, chatRoomId)
            .flatMap {
                if (it.isSuccessful) {
                    // An empty successful body becomes a default LiveHeart, so the cover URL then
                    // comes from that default object.
                    Observable.just(it.body() ?: LiveHeart::class.java.newInstance())
                } else {
                    val errorStr = it.errorBody()?.string() ?: return@flatMap Observable.error<LiveHeart>(
                        MxHttpException("网络异常")
                    )
                    val errorBody = Gson().fromJson(errorStr, ErrorBody::class.java)
                    Observable.error<LiveHeart>(MxHttpException(errorBody.message ?: "出错了"))
                }
            }
            .autoDisposable(this)
            .subscribe({
                mLiveCover = it.coverImageUrl
            }, {

            })
    }

    companion object {
        // IM SDK app id
        private const val LIVE_APP_ID = 0
    }
}
