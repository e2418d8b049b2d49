/*
 * Shows a live room's gift picker as a bottom sheet. On creation it loads the gift list and the
 * user's coin balance from Api into the GiftLayoutView and the coins label. Sends start when the
 * gift layout calls onGiftSendClick back into this dialog. Each send is checked against the cached
 * balance, blocks input with a progress bar and overlay while the request runs, and on success
 * stores the new balance and tells giftSendListener. onStart clears the sheet's backgrounds and
 * opens it fully expanded.
 */
package com.melrinix.marketing.ui.live

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.Gift
import com.melrinix.marketing.model.GiftListBean
import com.melrinix.marketing.model.SendGiftResult
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.request.ReqSendGift
import com.melrinix.marketing.widget.giftview.GiftClickListener
import com.melrinix.marketing.widget.giftview.GiftLayoutView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseBottomDialog
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose
import io.reactivex.Single

class LiveGiftDialog(
    private val roomId: String,
    private val giftSendListener: ((Gift, Int) -> Unit)? = null,
    private val rechargeListener: (() -> Unit)? = null
) : BaseBottomDialog(),
    GiftClickListener {

    private var selectGift: Gift? = null
    /**
     * One request object is built with the room id and a count of 1 and reused for every send;
     * only giftId is overwritten before each call.
     */
    private val reqSend = ReqSendGift(roomId, 1, "")
    private var myCoins = "0"

    override fun getTheme(): Int = 0


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_live_gift, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
        // The dialog is dismissed before the recharge callback runs, and only when a callback was
        // supplied; without one the button does nothing.
        view.findViewById<Button>(R.id.btn_recharge).click(scopeProvider) {
            if (rechargeListener != null) {
                dismiss()
                rechargeListener.invoke()
            }
        }
        // The standalone send button starts hidden; sends are triggered through onGiftSendClick
        // from the gift layout.
        view.findViewById<Button>(R.id.btn_send_gift).setViewGone()
        // Swallows touches on the overlay while a gift is being sent
        view.findViewById<View>(R.id.view_gift_force).setOnClickListener { }
        initGiftData()
        view.findViewById<GiftLayoutView>(R.id.layout_gift).setGiftSelectChangeListener(this)
    }

    /**
     * Loads gifts and balance, turning the raw response into either a bean or an MxHttpException
     * carrying a message the error handler can toast.
     */
    private fun initGiftData() {
        Api.getGiftListData()
            .flatMap {
                if (it.isSuccessful) {
                    // A successful response with no body becomes an empty GiftListBean created by
                    // reflection, which needs a no-argument constructor.
                    Single.just(it.body() ?: GiftListBean::class.java.newInstance())
                } else {
                    // With no error body at all the stream fails with the generic network message;
                    // otherwise the body is parsed as ErrorBody JSON and its message is used,
                    // falling back to a generic one.
                    val error = it.errorBody()?.string() ?: return@flatMap Single.error(
                        MxHttpException(
                            "网络异常"
                        )
                    )
                    val bean = Gson().fromJson(error, ErrorBody::class.java)
                    Single.error(MxHttpException(bean.message ?: "出错了"))
                }
            }
            .doOnSubscribe { }
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                requireView().findViewById<GiftLayoutView>(R.id.layout_gift).setGiftDatas(it.giftList)
                // This value feeds the balance check in onGiftSendClick, so a gift is only
                // sendable after this load succeeds.
                myCoins = it.coins
                requireView().findViewById<TextView>(R.id.tv_coins).text = "${it.coins}金币"
            }, {
                ToastUtils.showShort(it.handlerErrorInfo())
            })
    }

    override fun onEmotionSelected(isSelect: Boolean, gift: Gift?) {
        selectGift = gift
    }

    private fun sendGift(gift: Gift) {
        reqSend.giftId = gift.id
        if (myCoins.toDouble() < gift.coins.toDouble()) {
            ToastUtils.showShort("金币不足")
            return
        }
        Api.sendGift(reqSend)
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: SendGiftResult::class.java.newInstance())
                } else {
                    val error = it.errorBody()?.string() ?: return@flatMap Single.error(
                        MxHttpException(
                            "网络异常"
                        )
                    )
                    val bean = Gson().fromJson(error, ErrorBody::class.java)
                    Single.error(MxHttpException(bean.message ?: "出错了"))
                }
            }
            .doOnSubscribe {
                requireView().findViewById<Button>(R.id.btn_send_gift).setViewGone()
                requireView().findViewById<ProgressBar>(R.id.send_progress).setViewVisible()
            }
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                requireView().findViewById<Button>(R.id.btn_send_gift).setViewVisible()
                requireView().findViewById<ProgressBar>(R.id.send_progress).setViewGone()
                if (it.status == 1) {
                    myCoins = it.userCoins
                    requireView().findViewById<TextView>(R.id.tv_coins).text = "${it.userCoins}金币"
                    if (giftSendListener != null) {
                        giftSendListener.invoke(gift, 1)
                    }
                } else {
                    ToastUtils.showShort(it.msg)
                }
            }, {
                ToastUtils.showShort(it.handlerErrorInfo())
                requireView().findViewById<Button>(R.id.btn_send_gift).setViewVisible()
                requireView().findViewById<ProgressBar>(R.id.send_progress).setViewGone()
            })
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (null != dialog) {
            dialog.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // design_bottom_sheet is the Material bottom sheet container; its background is
                // cleared too so the layout's own background shows through.
                val design_bottom_sheet = findViewById<FrameLayout>(R.id.design_bottom_sheet)
                design_bottom_sheet.background = ColorDrawable(Color.TRANSPARENT)
                val behavior = BottomSheetBehavior.from(design_bottom_sheet)
                // Forcing STATE_EXPANDED opens the sheet at full height instead of its collapsed
                // peek height.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onGiftSendClick(gift: Gift?) {
        // 发送礼物
        if (gift == null) {
            return
        }
        // giftId is set before the balance check, so a refused attempt leaves that id in reqSend;
        // the next send overwrites it.
        reqSend.giftId = gift.id
        // Numeric comparison of server strings: with myCoins "120" and a gift costing "150", 120.0
        // < 150.0, so a toast is shown and no request is made.
        if (myCoins.toDouble() < gift.coins.toDouble()) {
            ToastUtils.showShort("金币不足")
            return
        }
        Api.sendGift(reqSend)
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: SendGiftResult::class.java.newInstance())
                } else {
                    val error = it.errorBody()?.string() ?: return@flatMap Single.error(
                        MxHttpException("网络异常")
                    )
                    val bean = Gson().fromJson(error, ErrorBody::class.java)
                    Single.error(MxHttpException(bean.message ?: "出错了"))
                }
            }
            .doOnSubscribe {
                requireView().findViewById<ProgressBar>(R.id.send_progress).setViewVisible()
                requireView().findViewById<View>(R.id.view_gift_force).setViewVisible()
            }
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                requireView().findViewById<ProgressBar>(R.id.send_progress).setViewGone()
                requireView().findViewById<View>(R.id.view_gift_force).setViewGone()
                // Status 1 counts as success: the server's userCoins replaces the cached balance
                // and the label, and the listener is told one unit of this gift was sent.
                if (it.status == 1) {
                    myCoins = it.userCoins
                    requireView().findViewById<TextView>(R.id.tv_coins).text = "${it.userCoins}金币"
                    if (giftSendListener != null) {
                        giftSendListener.invoke(gift, 1)
                    }
                } else {
                    // Any other status leaves the balance untouched and shows the server's
                    // message.
                    ToastUtils.showShort(it.msg)
                }
            }, {
                // On a failed request the progress bar and overlay are hidden again so the picker
                // becomes usable.
                ToastUtils.showShort(it.handlerErrorInfo())
                requireView().findViewById<ProgressBar>(R.id.send_progress).setViewGone()
                requireView().findViewById<View>(R.id.view_gift_force).setViewGone()
            })
    }
}
