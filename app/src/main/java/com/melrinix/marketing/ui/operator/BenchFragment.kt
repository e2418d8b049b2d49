/*
 * Shows the operator workbench: a header, an orders button, the user's avatar and dealer title,
 * and a pending-order count badge. Each onResume refreshes AppHolder's user info and fetches the
 * pending count, turning failed HTTP responses into MxHttpException errors. lazyLoad redraws the
 * avatar and title each time user info is emitted. Both streams deliver on the main thread and are
 * disposed through scopeProvider.
 */
package com.melrinix.marketing.ui.operator

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.ui.operator.model.OperatorOrderNum
import com.melrinix.marketing.utils.renderDealerTitle
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.BaseFragment
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.roundview.RCImageView
import com.uber.autodispose.AutoDispose

import io.reactivex.Single

class BenchFragment : BaseFragment() {

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bench
    }

    override fun initView(parentView: View) {
        // The spacer's height is read from ImmersionBar at runtime, so the header starts below the
        // status bar whatever its height on the device.
        requireView().findViewById<View>(R.id.fake_status_bar)
            .layoutParams.height = ImmersionBar.getStatusBarHeight(requireActivity())
        requireView().findViewById<LinearLayout>(R.id.btn_order).setOnClickListener {
            OperatorOrderActivity.start(requireContext())
        }

    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        AppHolder.refreshUserInfo()
        // 获取待处理订单数量
        ApiOrder.getOperatorOrderNum()
            .flatMap {
                // A successful response with an empty body still emits a value. A new
                // OperatorOrderNum is made by reflection, which needs a no-argument constructor,
                // and its default count is used.
                if (it.isSuccessful) {
                    Single.just(it.body() ?: OperatorOrderNum::class.java.newInstance())
                } else {
                    // Failures reach onError. A missing error body gives a fixed network message;
                    // otherwise the JSON is parsed as ErrorBody, and a null message falls back to
                    // a generic one.
                    val json = it.errorBody()?.string()
                    if (json == null) {
                        Single.error<OperatorOrderNum>(MxHttpException("网络异常"))
                    } else {
                        Single.error<OperatorOrderNum>(
                            MxHttpException(
                                Gson().fromJson(
                                    json,
                                    ErrorBody::class.java
                                ).message
                                    ?: "出错了"
                            )
                        )
                    }
                }
            }
            .map { it.data_todo_order_count }
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                requireView().findViewById<TextView>(R.id.tv_order_num).text = it.toString()
                // The text is set before the visibility check. A count of 0 writes "0" but hides
                // the badge, while a count of 3 shows "3".
                if (it > 0) {
                    requireView().findViewById<TextView>(R.id.tv_order_num).setViewVisible()
                } else {
                    requireView().findViewById<TextView>(R.id.tv_order_num).setViewGone()
                }
            }, {

            })
    }

    override fun lazyLoad() {
        AppHolder.observeUserInfo()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Glide is tied to this fragment, so a load ends with the fragment's lifecycle.
                // Pending and failed loads show the avatar placeholder.
                Glide
                    .with(this@BenchFragment)
                    .load(it.data_user_avatar)
                    .error(R.drawable.img_avatar_placeholder)
                    .placeholder(R.drawable.img_avatar_placeholder)
                    .into(requireView().findViewById<RCImageView>(R.id.iv_image))
                requireView().findViewById<TextView>(R.id.tv_name).text = renderDealerTitle(
                    it.data_dealer_name,
                    it.data_auth,
                    it.data_is_exhibition_hall
                )
            }
    }
}
