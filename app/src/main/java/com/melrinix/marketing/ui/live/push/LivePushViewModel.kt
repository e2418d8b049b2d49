/*
 * Drives the host side of a live push. initPush opens the room as the current user and starts a
 * heartbeat stream that feeds liveRoomInfo and currentNum. startPublish applies the beautyParams
 * levels to the preview, then creates the room, announcing it and loading members only on success.
 * stopPublish announces the end and exits either way. Link-mic requests collect in linkApplyList,
 * and every change to it emits the list size through linkApplyNumState. startLink and stopLink
 * track the single active guest in currentLinkUser.
 */
package com.melrinix.marketing.ui.live.push

import com.blankj.utilcode.util.ToastUtils
import com.car.txlive.IMLVBLiveRoomListener
import com.car.txlive.roomutil.commondef.AnchorInfo
import com.car.txlive.roomutil.commondef.LiveUserModel
import com.car.txlive.ui.common.widget.beauty.LiveRoomBeautyKit
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.LinkMicApplyBean
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.request.ReqConfirmLink
import com.melrinix.marketing.ui.live.BaseLiveViewModel
import com.melrinix.marketing.ui.live.adapter.LiveHeart
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.tencent.liteav.demo.beauty.BeautyParams
import com.tencent.rtmp.ui.TXCloudVideoView
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class LivePushViewModel : BaseLiveViewModel() {

    /**
     * Newest request first, one entry per userID; changed by onRequestJoinAnchor and startLink.
     */
    val linkApplyList = mutableListOf<AnchorInfo>()
    private var currentLinkUser: AnchorInfo? = null
    private val linkApplyNumState: PublishSubject<Int> = PublishSubject.create()
    /**
     * The subject has no replay, so a late subscriber sees only later counts. Repeated equal
     * counts such as 2 then 2 reach subscribers once.
     */
    fun observeLinkMicUserNum(): Observable<Int> = linkApplyNumState.hide().distinctUntilChanged()

    /**
     * Replays the latest heartbeat to each new subscriber.
     */
    private val liveRoomInfo: BehaviorSubject<LiveHeart> = BehaviorSubject.create();
    fun observeLiveRoomInfo(): Observable<LiveHeart> = liveRoomInfo.hide()

    /**
     * 初始化推流，用当前用户信息初始化直播间
     * 并且注册聊天消息，开始直播心跳
     */
    fun initPush(dealerId: String, liveId: String, roomId: String, pushUrl: String) {
        // With no user, every field passed to LiveUserModel is null.
        val user = AppHolder.getUser()
        // IM SDKAppID
        val liveUser = LiveUserModel(0, user?.data_user_id, if (user?.data_nickname.isNullOrEmpty()) user?.data_dealer_name else user?.data_nickname, user?.data_user_avatar, user?.imSign)
        mLiveRoom.initStartLive(liveUser, null)
        registerMsg()

        Api.startLiveHeart(dealerId, roomId)
                .flatMap { response ->
                    if (response.isSuccessful) {
                        // An empty success body becomes a LiveHeart made by reflection, which
                        // needs a no-argument constructor.
                        Observable.just(response.body() ?: LiveHeart::class.java.newInstance())
                    } else {
                        val errorJson = response.errorBody()?.string()
                        if (errorJson == null) {
                            Observable.error<LiveHeart>(MxHttpException("网络异常"))
                        } else {
                            // Malformed error JSON makes fromJson throw inside flatMap, which also
                            // ends in the error callback.
                            val errorObj = Gson().fromJson(errorJson, ErrorBody::class.java)
                            Observable.error<LiveHeart>(MxHttpException(errorObj.message ?: "出错了"))
                        }
                    }
                }
                .`as`(AutoDispose.autoDisposable<LiveHeart>(this))
                .subscribe({
                    currentNum = it.viewCount
                    liveRoomInfo.onNext(it)
                }, {
                    // After an error the Rx stream terminates, so viewCount and liveRoomInfo get
                    // no more updates from this subscription.
                    currentNum = 0
                })
    }

    val beautyParams = BeautyParams()
    val liveBeautyKit = LiveRoomBeautyKit(mLiveRoom)

    /**
     * 开始推流，初始化美颜参数，打开预览，注册回调，初始化消息
     */
    fun startPublish(roomId: String, pushUrl: String, view: TXCloudVideoView, callback: IMLVBLiveRoomListener.CreateRoomCallback) {
        mLiveRoom.startLocalPreview(true, view)
        // The levels are set before createRoom, so the stream starts with the stored beauty
        // settings.
        mLiveRoom.beautyManager.setBeautyStyle(beautyParams.mBeautyStyle)
        mLiveRoom.beautyManager.setBeautyLevel(beautyParams.mBeautyLevel)
        mLiveRoom.beautyManager.setWhitenessLevel(beautyParams.mWhiteLevel)
        mLiveRoom.beautyManager.setRuddyLevel(beautyParams.mRuddyLevel)
        mLiveRoom.setCameraMuteImage(R.drawable.pause_publish)
        mLiveRoom.createRoom(roomId, pushUrl, object : IMLVBLiveRoomListener.CreateRoomCallback {
            override fun onSuccess(roomId: String) {
                callback.onSuccess(roomId)
                // Message type 6 is sent only after the room exists; its result is ignored.
                mLiveRoom.sendRoomCustomMsg(6.toString(), "", object : IMLVBLiveRoomListener.SendRoomCustomMsgCallback {
                    override fun onSuccess() {

                    }
                    override fun onError(errCode: Int, errInfo: String?) {
                    }
                })
                // Member loading starts only on success; on failure only the caller's callback
                // runs.
                startMemberInfoLoader(roomId)
            }

            override fun onError(errCode: Int, errInfo: String) {
                callback.onError(errCode, errInfo)
            }

        })
    }

    fun stopPublish() {
        // Room exit happens after message type 7 is sent; if sending fails the room is still
        // exited.
        mLiveRoom.sendRoomCustomMsg(7.toString(), "", object : IMLVBLiveRoomListener.SendRoomCustomMsgCallback {
            override fun onSuccess() {
                mLiveRoom.exitRoom(null)
            }
            override fun onError(errCode: Int, errInfo: String?) {
                mLiveRoom.exitRoom(null)
            }
        })
        // The listener is cleared as soon as the send is issued, without waiting for the exit in
        // either callback.
        mLiveRoom.setListener(null)
    }

    fun setRotation(rotation: Int, view: TXCloudVideoView) {
        mLiveRoom.setRotation(rotation, view)
    }

    override fun onRequestJoinAnchor(info: AnchorInfo?) {
        if (info == null) return;

        // return inside the inline forEach leaves onRequestJoinAnchor itself, so a repeated userID
        // is neither added nor counted.
        linkApplyList.forEach {
            if (it.userID == info.userID) {
                return
            }
        }
        // Inserting at 0 keeps newest first: requests from A then B give [B, A] and emit 1 then 2.
        linkApplyList.add(0, info)
        linkApplyNumState.onNext(linkApplyList.size)
    }

    override fun handleStartLiveMsg(message: String?) {

    }

    override fun handleStopLiveMsg(message: String?) {

    }

    fun clearMessage() {
        // Only the emitted count is reset; the list keeps its entries. With 3 pending, the next
        // request emits 4.
        linkApplyNumState.onNext(0)
    }

    /**
     * 开始连麦，记录当前连麦用户并移出申请列表
     */
    fun startLink(user: AnchorInfo) {
        currentLinkUser = user
        // If the user is not in the list, the size is unchanged and distinctUntilChanged drops the
        // emission.
        linkApplyList.remove(user)
        linkApplyNumState.onNext(linkApplyList.size)
    }

    /**
     * 结束连麦
     */
    fun stopLink() {
        // Calling this with no active link does nothing and emits nothing.
        if (currentLinkUser == null) return;
        mLiveRoom.stopRemoteView(currentLinkUser)
        mLiveRoom.kickoutJoinAnchor(currentLinkUser!!.userID)
        // Without a sessionId the server call is skipped, but the remote view and kick-out above
        // have already run.
        currentLinkUser?.sessionId?.let {
            Api.cancelLinkMic(ReqConfirmLink(it))
                    .flatMap { response ->
                        if (response.isSuccessful) {
                            // An empty body becomes a default bean made by reflection, with the
                            // same error mapping as the heartbeat.
                            Single.just(response.body() ?: LinkMicApplyBean::class.java.newInstance())
                        } else {
                            val errorJson = response.errorBody()?.string()
                            if (errorJson == null) {
                                Single.error<LinkMicApplyBean>(MxHttpException("网络异常"))
                            } else {
                                val errorObj = Gson().fromJson(errorJson, ErrorBody::class.java)
                                Single.error<LinkMicApplyBean>(MxHttpException(errorObj.message ?: "出错了"))
                            }
                        }
                    }
                    .`as`(AutoDispose.autoDisposable<LinkMicApplyBean>(this))
                    .subscribe({
                        ToastUtils.showShort("连麦结束")
                        // Message type 9 carries the audienceLivePlayUrl from the server response;
                        // send failures are ignored.
                        mLiveRoom.sendLinkMicNoticeMsg(9.toString(), it.audienceLivePlayUrl, object : IMLVBLiveRoomListener.SendRoomCustomMsgCallback{
                            override fun onSuccess() {

                            }
                            override fun onError(errCode: Int, errInfo: String?) {
                            }
                        })
                    }, {
                    })
        }
        // Cleared right away, before the server call finishes. The subscriber uses only the
        // response, so a new startLink can begin meanwhile.
        currentLinkUser = null
        // Re-emits the current size. After clearMessage has emitted 0 with 2 still pending, this
        // emits 2.
        linkApplyNumState.onNext(linkApplyList.size)
    }
}
