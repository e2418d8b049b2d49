/*
 * Handles a successful link-mic application. It switches the activity's mic button to its off
 * image and asks the live room, through the shared MLVBLiveRoomImpl instance, to join the anchor.
 * The result callbacks then update LivePlayActivity state. Acceptance stores the mix-stream
 * session and calls joinPusher. Rejection, timeout or error restore the button and clear
 * mIsBeingLinkMic.
 */
package com.melrinix.marketing.ui.live.play

import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.car.txlive.IMLVBLiveRoomListener
import com.car.txlive.MLVBLiveRoomImpl
import com.melrinix.marketing.R
import com.melrinix.marketing.model.LinkMicApplyBean
import io.reactivex.functions.Consumer

class LinkMicRequestConsumer(private val activity: LivePlayActivity) :
    Consumer<LinkMicApplyBean> {
    //申请连麦请求成功回调
    override fun accept(bean: LinkMicApplyBean) {
        // Closes the activity's dialog before the wait for the anchor begins. The off image marks
        // a pending request until one of the callbacks below resets it.
        activity.dismissDialog()
        activity.findViewById<ImageView>(R.id.btn_link_mic).setBackgroundResource(R.drawable.linkmic_off)
        ToastUtils.showShort("等待主播接受连麦......")
        //向房间内进行连麦申请
        MLVBLiveRoomImpl.sharedInstance(activity).requestJoinAnchor(
            bean.audienceLivePlayUrl, bean.mixStreamSessionId,
            object : IMLVBLiveRoomListener.RequestJoinAnchorCallback {
                //主播接受连麦请求回调
                override fun onAccept() {
                    ToastUtils.showShort("主播接受了您的连麦请求，开始连麦")
                    // The session id is stored before joinPusher runs. Unlike the other three
                    // callbacks, this one leaves mIsBeingLinkMic as it was.
                    activity.currentSessionId = bean.mixStreamSessionId
                    activity.joinPusher(bean)
                }

                //主播拒绝连麦请求回调
                override fun onReject(reason: String?) {
                    ToastUtils.showShort(reason)
                    activity.findViewById<ImageView>(R.id.btn_link_mic).setBackgroundResource(R.drawable.linkmic_on)
                    // Rejection, timeout and error each undo the same two things: the button image
                    // goes back to linkmic_on and mIsBeingLinkMic becomes false.
                    activity.mIsBeingLinkMic = false
                }

                //连麦请求超时回调
                override fun onTimeOut() {
                    activity.findViewById<ImageView>(R.id.btn_link_mic).setBackgroundResource(R.drawable.linkmic_on)
                    ToastUtils.showShort("连麦请求超时，主播没有做出回应")
                    activity.mIsBeingLinkMic = false
                }

                //连麦请求错误回调
                override fun onError(code: Int, errInfo: String) {
                    ToastUtils.showShort("连麦请求发生错误，$errInfo")
                    activity.findViewById<ImageView>(R.id.btn_link_mic).setBackgroundResource(R.drawable.linkmic_on)
                    activity.mIsBeingLinkMic = false
                }
            })
    }
}
