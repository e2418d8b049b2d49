/*
 * Shared view-model for live-room screens: it makes itself the listener of the shared MLVBLiveRoom
 * and republishes room callbacks as Rx streams for chat entries, gift animations, member count and
 * avatars, and link-close events. Custom messages are routed by a numeric cmd to handlers;
 * start/stop messages are left to subclasses, and link-mic URLs go to the overridable onLinkMicUrl
 * hook. currentNum is shared state changed both by join/quit messages and by a periodic poll, and
 * each change publishes a copy of liveMemberState's current value. registerMsg connects the
 * callbacks, and startMemberInfoLoader ties its polling to this view-model through AutoDispose.
 */
package com.melrinix.marketing.ui.live

import android.os.Bundle
import android.text.TextUtils
import com.car.txlive.IMLVBLiveRoomListener
import com.car.txlive.MLVBLiveRoom
import com.car.txlive.roomutil.commondef.AnchorInfo
import com.car.txlive.roomutil.commondef.AudienceInfo
import com.car.txlive.ui.common.msg.TCChatEntity
import com.car.txlive.ui.common.msg.TCSimpleUserInfo
import com.melrinix.marketing.AppContext
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.model.Gift
import com.melrinix.marketing.ui.live.adapter.LiveMemberState
import com.melrinix.marketing.widget.gift.SendGiftAction
import com.mx.draberex.ui.BaseViewModel
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.ReplaySubject
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

abstract class BaseLiveViewModel : BaseViewModel(), IMLVBLiveRoomListener {
    /**
     * Replays at most the last 20 chat entries to a new subscriber, so a chat view attached late
     * still shows recent messages; older ones are dropped.
     */
    private val chatMsg = ReplaySubject.createWithSize<TCChatEntity>(20)

    private val giftMsgState = PublishSubject.create<SendGiftAction>()

    /**
     * Created with a default of zero members and no avatars, so the value reads below find a value
     * unless the subject has terminated.
     */
    internal val liveMemberState = BehaviorSubject.createDefault(LiveMemberState(0, listOf()))

    private val closeLinkState = PublishSubject.create<Int>()

    var mLiveRoom: MLVBLiveRoom
        protected set

    var mLiveCover = ""

    /**
     * Multiplier applied only to the count seen through observeMemberInfo; the stored state keeps
     * the real count.
     */
    protected var fakeLiveRate = 1

    /**
     * Local member count: join/quit messages move it by one, and each successful poll overwrites
     * it with the server count minus one.
     */
    protected var currentNum = 0

    init {
        mLiveRoom = MLVBLiveRoom.sharedInstance(AppContext)
    }

    fun observeCloseLinkState(): Observable<Int> {
        return closeLinkState.hide()
    }

    /**
     * The rate is read per emission, e.g. 5 members with fakeLiveRate 3 are shown as 15; the
     * avatar list passes through unchanged.
     */
    fun observeMemberInfo(): Observable<LiveMemberState> {
        return liveMemberState.hide().map {
            it.copy(it.memberNum * fakeLiveRate)
        }
    }

    fun observeLiveChat(): Observable<TCChatEntity> {
        return chatMsg.hide()
    }

    fun observeGiftState(): Observable<SendGiftAction> {
        return giftMsgState.hide()
    }

    abstract fun handleStartLiveMsg(message: String?)

    abstract fun handleStopLiveMsg(message: String?)

    protected open fun onLinkMicUrl(url: String) {

    }

    fun registerMsg() {
        // Routes this room's events to the overrides below.
        mLiveRoom.setListener(this)
    }

    /**
     * The gift is pushed to the local stream first, with the requested combo count, then sent to
     * the room under cmd "8", the same code the gift branch below handles; send success and
     * failure are both ignored. A missing user leaves the sender fields null.
     */
    fun sendGiftMsg(gift: Gift, count: Int) {
        val user = AppHolder.getUser()
        val action = SendGiftAction().apply {
            avatar = user?.data_user_avatar
            fromUid = user?.data_user_id
            nickname = user?.data_nickname
            giftIcon = gift.imageUrlApp
            giftName = gift.name
            combo = count
        }
        giftMsgState.onNext(action)
        mLiveRoom.sendLiveGiftMsg(
            8.toString(),
            gift.id,
            gift.name,
            gift.imageUrlApp,
            object : IMLVBLiveRoomListener.SendRoomCustomMsgCallback {

                override fun onSuccess() {
                }

                override fun onError(errCode: Int, errInfo: String?) {
                }
            })
    }

    /**
     * Errors, warnings, debug logs and the anchor, audience, PK and mic-close events are accepted
     * and ignored here.
     */
    override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
    }

    override fun onDebugLog(log: String?) {

    }

    override fun onWarning(warningCode: Int, warningMsg: String?, extraInfo: Bundle?) {

    }

    override fun onRoomDestroy(roomID: String?) {


    }

    override fun onAnchorEnter(anchorInfo: AnchorInfo?) {

    }

    override fun onAnchorExit(anchorInfo: AnchorInfo?) {

    }

    override fun onAudienceEnter(audienceInfo: AudienceInfo?) {

    }

    override fun onAudienceExit(audienceInfo: AudienceInfo?) {

    }

    override fun onRecvRoomTextMsg(
        roomID: String?,
        userID: String?,
        userName: String?,
        userAvatar: String?,
        message: String?
    ) {
        handleTextMsg(TCSimpleUserInfo(userID, userName, userAvatar), message)
    }

    override fun onRecvRoomCustomMsg(
        roomID: String?,
        userID: String?,
        userName: String?,
        userAvatar: String?,
        cmd: String?,
        message: String?
    ) {
        val userInfo = TCSimpleUserInfo(userID, userName, userAvatar)
        // Trimming before parsing lets " 8 " reach the gift branch; a null or non-numeric cmd, or
        // a code with no branch such as 4 or 5, is dropped silently.
        when (cmd?.trim()?.toIntOrNull()) {
            //文字消息
            1 -> handleTextMsg(userInfo, message)
            //成员加入消息
            2 -> handleMemberJoinMsg(userInfo)
            //成员离开消息
            3 -> handleMemberQuitMsg(userInfo)
            //直播开始消息
            6 -> handleStartLiveMsg(message)
            //直播结束消息
            7 -> handleStopLiveMsg(message)
            //礼物消息
            8 -> handleGiftMsg(userInfo, message)
            //连麦信令
            9 -> handleLinkMic(userInfo, message)
        }
    }

    private fun handleLinkMic(userInfo: TCSimpleUserInfo, message: String?) {
        if (message.isNullOrEmpty()) {
            return
        }
        val data = try {
            JSONObject(message)
        } catch (e: JSONException) {
            return
        }
        // optString yields an empty string when "url" is absent, and that empty value is still
        // passed on.
        onLinkMicUrl(data.optString("url"))
    }

    /**
     * Reads "name" and "image" from the JSON, which become empty strings when absent; a received
     * gift always shows combo 1, unlike a locally sent one.
     */
    private fun handleGiftMsg(userInfo: TCSimpleUserInfo, message: String?) {
        if (message.isNullOrEmpty()) {
            return
        }
        val data = try {
            JSONObject(message)
        } catch (e: JSONException) {
            return
        }
        val gift = data.optString("name")
        val image = data.optString("image")
        val action = SendGiftAction().apply {
            avatar = userInfo.avatar
            fromUid = userInfo.userid
            nickname = if (TextUtils.isEmpty(userInfo.nickname)) userInfo.userid else userInfo.nickname
            giftIcon = image
            giftName = gift
            combo = 1
        }
        giftMsgState.onNext(action)
    }

    override fun onKickoutJoinAnchor() {
        // Emits 0 on the close-link stream; the value itself carries no further information.
        closeLinkState.onNext(0)
    }

    override fun onRequestJoinAnchor(anchorInfo: AnchorInfo?) {

    }

    override fun onRequestRoomPK(anchorInfo: AnchorInfo?) {

    }

    override fun onQuitRoomPK(anchorInfo: AnchorInfo?) {

    }

    override fun onLinkMicClose() {

    }

    protected fun handleTextMsg(userInfo: TCSimpleUserInfo, text: String?) {
        val entity = TCChatEntity()
        entity.senderName = userInfo.nickname
        entity.content = text
        // Type 0 marks an ordinary chat line; join notices below use type 1.
        entity.type = 0
        notifyMsg(entity)
    }

    fun notifyMsg(entity: TCChatEntity) {
        chatMsg.onNext(entity)
    }

    /**
     * The count rise and the appended avatar are local and last only until the next poll
     * overwrites them; the same avatar can be appended more than once.
     */
    protected fun handleMemberJoinMsg(userInfo: TCSimpleUserInfo) {
        currentNum++
        liveMemberState.let {
            // Only reachable if the subject has completed or errored, since it was created with a
            // default value.
            val value = it.value ?: throw NullPointerException("BehaviorSubject<${LiveMemberState::class.java}> not contain value.")
            val avatarList = value.memberAvatarList.toMutableList()
            avatarList += userInfo.avatar
            it.onNext(value.copy(currentNum, avatarList))
        }

        val msgEntity = TCChatEntity()
        msgEntity.senderName = ""
        msgEntity.content = if (TextUtils.isEmpty(userInfo.nickname)) {
            userInfo.userid + " 进入直播间"
        } else {
            userInfo.nickname + " 进入直播间"
        }
        msgEntity.type = 1
        notifyMsg(msgEntity)
    }

    protected fun handleMemberQuitMsg(userInfo: TCSimpleUserInfo) {
        // The count never drops below zero, even for quits that arrive before any join.
        if (currentNum > 0) {
            currentNum--
        }
        liveMemberState.let {
            val value = it.value ?: throw NullPointerException("BehaviorSubject<${LiveMemberState::class.java}> not contain value.")
            val avatarList = value.memberAvatarList.toMutableList()
            // Removes only the first matching avatar, so two members sharing one avatar value
            // leave one entry behind.
            avatarList -= userInfo.avatar
            it.onNext(value.copy(currentNum, avatarList))
        }
    }

    fun startMemberInfoLoader(roomId: String) {
        // First tick after 2 seconds, then every 20 seconds until AutoDispose ends the
        // subscription. Each tick runs two independent queries whose callbacks may arrive in
        // either order; each one rewrites only its own field of the state. Calling this twice
        // starts two pollers.
        Observable.interval(2, 20, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                mLiveRoom.getRoomMemberNum(
                    roomId,
                    object : IMLVBLiveRoomListener.GroupMemberCallback {
                        // Republishes the local count, so observers still get an update when the
                        // query fails.
                        override fun onError(errCode: Int, errInfo: String?) {
                            liveMemberState.let {
                                val value = it.value ?: throw NullPointerException("BehaviorSubject<${LiveMemberState::class.java}> not contain value.")
                                it.onNext(value.copy(currentNum))
                            }
                        }

                        override fun onSuccess(num: Long) {
                            // Server count minus one, never negative: 6 gives 5, while 0 stays 0.
                            currentNum = (if (num > 0) num - 1 else num).toInt()
                            liveMemberState.let {
                                val value = it.value ?: throw NullPointerException("BehaviorSubject<${LiveMemberState::class.java}> not contain value.")
                                it.onNext(value.copy(currentNum))
                            }
                        }
                    })
                // Takes no room id and replaces the avatar list wholesale, discarding any local
                // join/quit edits; a null list leaves the state untouched.
                mLiveRoom.getAudienceList(object : IMLVBLiveRoomListener.GetAudienceListCallback {
                    override fun onError(errCode: Int, errInfo: String?) {
                    }

                    override fun onSuccess(audienceInfoList: ArrayList<AudienceInfo>?) {
                        if (audienceInfoList != null) {
                            liveMemberState.let {
                                val avatarList =
                                    audienceInfoList.map { it.userAvatar }
                                val value = it.value ?: throw NullPointerException("BehaviorSubject<${LiveMemberState::class.java}> not contain value.")
                                it.onNext(value.copy(memberAvatarList = avatarList))
                            }
                        }
                    }
                })
            }
    }

    /**
     * Returns the room's result for the torch request.
     */
    fun switchFlash(flash: Boolean): Boolean {
        return mLiveRoom.enableTorch(flash)
    }

    fun switchCamera() {
        mLiveRoom.switchCamera()
    }

    fun switchMirror(mirror: Boolean): Boolean {
        return mLiveRoom.switchMirror(mirror)
    }

}
