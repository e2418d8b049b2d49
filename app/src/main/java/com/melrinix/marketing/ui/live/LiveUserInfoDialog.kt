/*
 * Shows a bottom-sheet card for one live room's host, with a follow toggle, four stat counters and
 * buttons that open the host's shop or a chat. `onViewCreated` starts `getRoomInfo`, which loads
 * the room detail, fills `reqFollow` and `currentFollow`, wires the shop and message buttons, and
 * then calls `getUserInfo` with the room's chat id to fill the counters. The follow button reads
 * and flips those two fields, re-fetches the counters after each change and posts the request on
 * the global bus. `onStart` makes the sheet's backgrounds transparent and opens it fully expanded.
 */
package com.melrinix.marketing.ui.live

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.LiveUserInfo
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqFollowLive
import com.melrinix.marketing.ui.auth.authClick
import com.melrinix.marketing.ui.auth.setOnAuthClickListener
import com.melrinix.marketing.ui.live.manage.LiveDetailBean
import com.melrinix.marketing.ui.message.ChatUserActivity
import com.melrinix.marketing.ui.shop.ShopActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.drawable
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseBottomDialog
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.roundview.RCImageView
import com.uber.autodispose.AutoDispose
import io.reactivex.Single

class LiveUserInfoDialog(private val liveId: String) : BaseBottomDialog() {
    /**
     * Holds the follow state from the last room detail or successful toggle. It is null until the
     * detail arrives, and null is handled like "not followed".
     */
    private var currentFollow: Boolean? = null
    /**
     * Built from the room's `chatRoomId` once the detail loads. Until then it stays null, and the
     * follow button does nothing.
     */
    private var reqFollow: ReqFollowLive? = null
    override fun getTheme(): Int {
        return 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_live_user_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getRoomInfo()
        requireView().findViewById<FrameLayout>(R.id.btn_follow).authClick(getScopeProvider()) {
            // Taps made before the room detail arrives, or after it failed to load, are ignored.
            if (reqFollow != null) {
                // Toggle the follow state depending on the current one
                Single.just(reqFollow!!)
                    .flatMap {
                        // A value of true sends the delete request. False or null sends the add
                        // request, so an unknown state always tries to follow.
                        if (currentFollow == true) Api.delFollowLive(it).parseIgnoreResult()
                        else Api.addFollowLive(it).parseIgnoreResult()
                    }
                    .toMain()
                    .doOnSubscribe {
                        // Disabling the button and swapping the label for the spinner stops a
                        // second tap from starting another request while one is in flight.
                        requireView().findViewById<FrameLayout>(R.id.btn_follow).isEnabled = false
                        requireView().findViewById<TextView>(R.id.tv_follow).setViewGone()
                        requireView().findViewById<ProgressBar>(R.id.follow_progress)
                            .setViewVisible()
                    }
                    .`as`(AutoDispose.autoDisposable(getScopeProvider()))
                    .subscribe({
                        requireView().findViewById<FrameLayout>(R.id.btn_follow).isEnabled = true
                        requireView().findViewById<TextView>(R.id.tv_follow).setViewVisible()
                        requireView().findViewById<ProgressBar>(R.id.follow_progress).setViewGone()
                        // The branch keys off the state from before the request. After a
                        // successful add or delete the state is inverted, and the label and icon
                        // are switched to match.
                        if (currentFollow != true) {
                            currentFollow = true
                            requireView().findViewById<TextView>(R.id.tv_follow).text = "已关注"
                            requireView().findViewById<TextView>(R.id.tv_follow)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    drawable(R.drawable.ic_live_follow), null, null, null
                                )
                            // Re-fetches the counters so the numbers reflect the new follow
                            // relation.
                            getUserInfo(reqFollow!!.chatRoomId)
                        } else {
                            currentFollow = false
                            requireView().findViewById<TextView>(R.id.tv_follow).text = "关注"
                            requireView().findViewById<TextView>(R.id.tv_follow)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    drawable(R.drawable.ic_live_follow_add), null, null, null
                                )
                            getUserInfo(reqFollow!!.chatRoomId)
                        }
                        // Posts the same `ReqFollowLive` instance on the app-wide bus, so
                        // subscribers to that type learn that the follow state of this chat room
                        // changed.
                        MxGlobal.bus.post(reqFollow)
                    }, {
                        // On failure `currentFollow` and the label are left as they were. Only the
                        // button and spinner are restored, so the user can retry.
                        ToastUtils.showShort(handlerErrorInfo(it))
                        requireView().findViewById<FrameLayout>(R.id.btn_follow).isEnabled = true
                        requireView().findViewById<TextView>(R.id.tv_follow).setViewVisible()
                        requireView().findViewById<ProgressBar>(R.id.follow_progress).setViewGone()
                    })
            }
        }
    }

    private fun getRoomInfo() {
        Api.getLiveRoomDetail(liveId)
            .flatMap {
                // If a success response has no body, a default `LiveDetailBean` is built by
                // reflection, which needs a no-argument constructor. On an error response, the
                // error body is parsed as an `ErrorBody` JSON and its message is used, with a
                // fixed fallback text when the message is null. If there is no error body at all,
                // a generic network error is raised instead.
                if (it.isSuccessful)
                    Single.just(it.body() ?: LiveDetailBean::class.java.newInstance())
                else {
                    it.errorBody()?.string()?.let { it1 ->
                        val gson = Gson()
                        val error = gson.fromJson(it1, ErrorBody::class.java)
                        return@flatMap Single.error(MxHttpException(error.message ?: "出错了"))
                    }
                    return@flatMap Single.error(MxHttpException("网络异常"))
                }
            }
            .toMain()
            .`as`(AutoDispose.autoDisposable(getScopeProvider()))
            .subscribe({
                reqFollow = ReqFollowLive(it.chatRoomId)
                // `isFollow` is compared as a string: only exactly "1" counts as followed, and any
                // other value or null shows the unfollowed label and icon.
                if (it.isFollow == "1") {
                    currentFollow = true
                    requireView().findViewById<TextView>(R.id.tv_follow).text = "已关注"
                    requireView().findViewById<TextView>(R.id.tv_follow)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            drawable(R.drawable.ic_live_follow), null, null, null
                        )
                } else {
                    currentFollow = false
                    requireView().findViewById<TextView>(R.id.tv_follow).text = "关注"
                    requireView().findViewById<TextView>(R.id.tv_follow)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            drawable(R.drawable.ic_live_follow_add), null, null, null
                        )
                }
                requireView().findViewById<TextView>(R.id.tv_name).text = it.dealerName
                // If the avatar URL fails to load, the placeholder image is also shown as the
                // error image.
                Glide.with(this).load(it.userAvatar).error(R.drawable.img_avatar_placeholder)
                    .placeholder(R.drawable.img_avatar_placeholder)
                    .into(requireView().findViewById<RCImageView>(R.id.iv_avatar))
                // Both click handlers capture this detail object, so they open the shop or chat
                // for the dealer and room loaded here. Each one dismisses the dialog before
                // starting the activity.
                requireView().findViewById<TextView>(R.id.btn_dealer).setOnAuthClickListener { _ ->
                    dismiss()
                    ShopActivity.start(requireContext(), it.dealerId)
                }
                requireView().findViewById<TextView>(R.id.btn_message).click(getScopeProvider()) { _ ->
                    dismiss()
                    ChatUserActivity.start(requireContext(), it.chatRoomId, it.dealerName)
                }
                // The counters can only load after the room detail, because the stats request
                // needs the room's `chatRoomId`.
                getUserInfo(it.chatRoomId)
            }, {
                // On failure only a toast is shown. `reqFollow` stays null, and the follow button
                // stays inert for the life of the dialog.
                ToastUtils.showShort(handlerErrorInfo(it))
            })
    }

    /**
     * Uses the same success, empty-body and error-body mapping as `getRoomInfo`. Errors here are
     * swallowed, so the counters keep whatever text they already had.
     */
    private fun getUserInfo(roomId: String) {
        Api.getLiveUserInfo(roomId)
            .flatMap {
                if (it.isSuccessful)
                    Single.just(it.body() ?: LiveUserInfo::class.java.newInstance())
                else {
                    it.errorBody()?.string()?.let { it1 ->
                        val gson = Gson()
                        val error = gson.fromJson(it1, ErrorBody::class.java)
                        return@flatMap Single.error(MxHttpException(error.message ?: "出错了"))
                    }
                    return@flatMap Single.error(MxHttpException("网络异常"))
                }
            }
            .toMain()
            .`as`(AutoDispose.autoDisposable(getScopeProvider()))
            .subscribe({
                // The four values are written to the views unchanged, with no number formatting.
                requireView().findViewById<TextView>(R.id.tv_fans_num).text = it.fansCount
                requireView().findViewById<TextView>(R.id.tv_follow_num).text = it.followCount
                requireView().findViewById<TextView>(R.id.tv_send_num).text = it.giveCoinsAmount
                requireView().findViewById<TextView>(R.id.tv_income_num).text = it.totalIncomeCoins
            }, {
            })
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start. If there is no dialog or window yet, the `?.` chain skips all of
        // it.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val bottomSheet = findViewById<FrameLayout>(R.id.design_bottom_sheet)
            // Both the window and the material `design_bottom_sheet` container are made
            // transparent, so only the inflated layout's own background is visible.
            bottomSheet.background = ColorDrawable(Color.TRANSPARENT)
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // Forcing the expanded state opens the sheet at full height instead of its collapsed
            // peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
