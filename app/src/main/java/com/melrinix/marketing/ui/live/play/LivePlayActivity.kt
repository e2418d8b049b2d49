package com.melrinix.marketing.ui.live.play

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.car.txlive.IMLVBLiveRoomListener
import com.car.txlive.MLVBLiveRoom
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.LinkMicApplyBean
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.request.ReqConfirmLink
import com.melrinix.marketing.ui.live.RechargeDialog
import com.melrinix.marketing.ui.live.adapter.LiveMsgState
import com.melrinix.marketing.widget.showTipDialog
import com.google.gson.Gson
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.fenvevan.mxui.indicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView
import com.permissionx.guolindev.PermissionX
import com.uber.autodispose.AutoDispose
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import org.jetbrains.anko.startActivity
import retrofit2.Response

class LivePlayActivity {

    private class StartCallback(
        private val context: Context,
        private val id: String
    ) : (Boolean) -> Unit {
        /**
         * Navigation happens only when the IM login succeeded, and the room id is passed through
         * as the "id" extra.
         */
        override fun invoke(success: Boolean) {
            if (success) {
                context.startActivity<LivePlayActivity>("id" to id)
            } else {
                ToastUtils.showShort("IM登录失败")
            }
        }
    }

    class LiveStateConsumer(private val activity: LivePlayActivity) : Consumer<LiveMsgState> {
        override fun accept(it: LiveMsgState) {
            if (it.start) {
                activity.isCurrentLive = true
                // The URL is stored so that both the dialog's confirm action and the later "live
                // started" button replay the same stream; a null URL becomes an empty string.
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
                // Both buttons leave the screen, because once the broadcast has ended there is
                // nothing left to watch.
                activity.showTipDialog("当前直播已结束", confirm = {
                    activity.superOnBackPressed()
                }, cancel = {
                    activity.superOnBackPressed()
                })
            }
        }
    }

    class LinkMicConsumer(private val activity: LivePlayActivity) : Consumer<Unit> {
        override fun accept(unit: Unit?) {
            // All three permissions must be granted before link-mic starts; if any one is denied,
            // only a toast is shown.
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

    class ShowRechargeAction(private val activity: LivePlayActivity) : () -> Unit {
        override fun invoke() {
            // The "recharge" tag identifies the dialog fragment in the fragment manager.
            RechargeDialog { activity.startPay(it) }.show(
                activity.supportFragmentManager,
                "recharge"
            )
        }
    }

    class TitleAdapter(private val activity: LivePlayActivity, private val titles: List<String>) :
        CommonNavigatorAdapter() {

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val clipPagerTitleView = ScaleTransitionPagerTitleView(context)
            clipPagerTitleView.textSize = 16f
            clipPagerTitleView.minScale = 0.8f
            // Normal and selected colours are the same, so the selected tab stands out only
            // through scaling.
            clipPagerTitleView.normalColor = Color.WHITE
            clipPagerTitleView.selectedColor = Color.WHITE
            clipPagerTitleView.text = titles[index]
            clipPagerTitleView.setOnClickListener {
                // Tapping a title moves the pager to that page; the pager itself must exist in the
                // activity layout under this id.
                activity.findViewById<ViewPager>(R.id.view_pager).currentItem = index
            }
            return clipPagerTitleView
        }

        override fun getCount(): Int {
            return titles.size
        }

        /**
         * Returning null means no indicator is drawn under the titles.
         */
        override fun getIndicator(context: Context): IPagerIndicator? {
            return null
        }
    }

    class JoinPusherCallback(
        private val activity: LivePlayActivity,
        private val liveRoom: MLVBLiveRoom,
        private val applyBean: LinkMicApplyBean
    ) :
        IMLVBLiveRoomListener.JoinAnchorCallback {
        /**
         * On a failed join the local link-mic state is torn down and the button is reset, so the
         * user can try again.
         */
        override fun onError(errCode: Int, errInfo: String) {
            activity.stopLinkMic()
            activity.mIsBeingLinkMic = false
            activity.findViewById<ImageView>(R.id.btn_link_mic)
                .setBackgroundResource(R.drawable.linkmic_on)
            ToastUtils.showShort("连麦失败：$errInfo")
        }

        override fun onSuccess() {
            activity.mIsBeingLinkMic = true
            liveRoom.linkJoinSuccess(activity.chatRoomId)

            // The link-mic confirmation request is sent only after the room join succeeds; its
            // result supplies the new play URL that is broadcast to the room.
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
        override fun apply(response: Response<LinkMicApplyBean>): Single<LinkMicApplyBean> {
            return if (response.isSuccessful) {
                val body = response.body()
                // A successful response with an empty body still yields a default bean built by
                // reflection, so downstream code never receives null; this needs LinkMicApplyBean
                // to have a no-argument constructor.
                Single.just(body ?: LinkMicApplyBean::class.java.newInstance())
            } else {
                // The error body can be read only once; it is consumed here and not available
                // afterwards.
                val errorMsg = response.errorBody()?.string()
                if (errorMsg == null) {
                    Single.error(MxHttpException("网络异常"))
                } else {
                    // If the error body is JSON without a message the fallback text is used, but a
                    // body that is not valid JSON makes Gson throw inside the operator, which
                    // surfaces as a stream error.
                    val msg = Gson().fromJson(errorMsg, ErrorBody::class.java).message ?: "出错了"
                    Single.error(MxHttpException(msg))
                }
            }
        }
    }

    private object JoinPusherParser :
        Function<Response<LinkMicApplyBean>, SingleSource<out LinkMicApplyBean>> {
        /**
         * Same unwrapping rules as StartLinkMicParser, applied to the link-mic confirmation
         * response.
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
                    val msg = Gson().fromJson(errorMsg, ErrorBody::class.java).message ?: "出错了"
                    Single.error(MxHttpException(msg))
                }
            }
        }
    }

}
