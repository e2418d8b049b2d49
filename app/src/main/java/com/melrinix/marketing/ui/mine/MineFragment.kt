/*
 * Builds the "me" tab. It renders the signed-in user's avatar, nickname, dealer name and phone,
 * and wires each entry button to its screen. The user is drawn at once from the cached
 * AppHolder.user. After that, every value from AppHolder.observeUserInfo redraws the screen on the
 * main thread. Each onResume asks AppHolder to refresh the user info. The JZB entry is the only
 * one gated: it goes through authClick and an open-account check before choosing the company
 * screen or the personal screen.
 */
package com.melrinix.marketing.ui.mine

import android.view.View
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.model.User
import com.melrinix.marketing.ui.account.AccountManageActivity
import com.melrinix.marketing.ui.auth.AuthActivity
import com.melrinix.marketing.ui.auth.authClick
import com.melrinix.marketing.ui.client.ClientShopActivity
import com.melrinix.marketing.ui.collection.CollectionActivity
import com.melrinix.marketing.ui.create.CostActivity
import com.melrinix.marketing.ui.culture.CultureActivity
import com.melrinix.marketing.ui.insurance.InsuranceActivity
import com.melrinix.marketing.ui.jzb.JzbAccountPrivateActivity
import com.melrinix.marketing.ui.jzb.JzbAccountPublicActivity
import com.melrinix.marketing.ui.live.LiveManageActivity
import com.melrinix.marketing.ui.live.MyFollowLiveActivity
import com.melrinix.marketing.ui.live.WalletActivity
import com.melrinix.marketing.ui.order.ORDER_TYPE_ALL
import com.melrinix.marketing.ui.order.ORDER_TYPE_BUY
import com.melrinix.marketing.ui.order.ORDER_TYPE_EVALUATE
import com.melrinix.marketing.ui.order.ORDER_TYPE_SELL
import com.melrinix.marketing.ui.order.ORDER_TYPE_WAITING
import com.melrinix.marketing.ui.order.OrderActivity
import com.melrinix.marketing.ui.publish.PublishedActivity
import com.melrinix.marketing.ui.setting.SettingActivity
import com.melrinix.marketing.ui.video.VideoManageActivity
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.fragment_mine.*
import org.jetbrains.anko.startActivity

/**
 * 我的: 当前登录用户, 及各功能入口
 */
class MineFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun getMultiStateReplaceView(): View? = null

    /**
     * The five order buttons share OrderActivity.start and differ only in the ORDER_TYPE constant,
     * so a new order tab needs only another line like these.
     */
    override fun initView(parentView: View) {
        btn_order_all.setOnClickListener { OrderActivity.start(requireContext(), ORDER_TYPE_ALL) }
        btn_order_waiting.setOnClickListener { OrderActivity.start(requireContext(), ORDER_TYPE_WAITING) }
        btn_order_buy.setOnClickListener { OrderActivity.start(requireContext(), ORDER_TYPE_BUY) }
        btn_order_sell.setOnClickListener { OrderActivity.start(requireContext(), ORDER_TYPE_SELL) }
        btn_order_evaluate.setOnClickListener { OrderActivity.start(requireContext(), ORDER_TYPE_EVALUATE) }

        btn_published.setOnClickListener { requireContext().startActivity<PublishedActivity>() }
        btn_client_shop.setOnClickListener { requireContext().startActivity<ClientShopActivity>() }
        // Group orders use the separate startGroup entry rather than an ORDER_TYPE.
        btn_group_order.setOnClickListener { OrderActivity.startGroup(requireContext()) }
        btn_collection.setOnClickListener { requireContext().startActivity<CollectionActivity>() }
        btn_culture.setOnClickListener { requireContext().startActivity<CultureActivity>() }
        btn_account_manage.setOnClickListener { requireContext().startActivity<AccountManageActivity>() }
        btn_cost.setOnClickListener { requireContext().startActivity<CostActivity>() }
        btn_live_manage.setOnClickListener { requireContext().startActivity<LiveManageActivity>() }
        btn_follow_live.setOnClickListener { requireContext().startActivity<MyFollowLiveActivity>() }
        btn_video_manage.setOnClickListener { requireContext().startActivity<VideoManageActivity>() }
        btn_wallet.setOnClickListener { requireContext().startActivity<WalletActivity>() }
        // 见证宝: 同车源下单、发布担保车源一样, 先过认证, 再看开通的是公司还是个人账户
        btn_jzb.authClick(scopeProvider) {
            // When isOpenJzb returns false, the tap does nothing here.
            if (AppHolder.isOpenJzb(requireContext())) {
                // Only the exact string "1" selects the company account. Null, an empty string or
                // any other value opens the personal account.
                if (AppHolder.user?.data_is_open_gs_jzb == "1") {
                    requireContext().startActivity<JzbAccountPublicActivity>()
                } else {
                    requireContext().startActivity<JzbAccountPrivateActivity>()
                }
            }
        }
        btn_insurance.setOnClickListener { requireContext().startActivity<InsuranceActivity>() }
        btn_auth.setOnClickListener { requireContext().startActivity<AuthActivity>() }
        btn_setting.setOnClickListener { requireContext().startActivity<SettingActivity>() }
    }

    /**
     * Draws the cached user first, so the header is not blank while updates are pending. Later
     * values arrive on the main thread, and AutoDispose ends the subscription with this fragment's
     * scope.
     */
    override fun initData() {
        AppHolder.user?.let { renderUser(it) }
        AppHolder.observeUserInfo()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { renderUser(it) }
    }

    override fun onResume() {
        super.onResume()
        // Nothing is drawn here directly. The screen changes only when the observeUserInfo
        // subscription from initData delivers a user.
        AppHolder.refreshUserInfo()
    }

    /**
     * Avatar load failures fall back to the avatar placeholder. Null names show as empty text.
     */
    private fun renderUser(user: User) {
        Glide.with(this)
            .load(user.data_user_avatar)
            .error(R.drawable.img_avatar_placeholder)
            .placeholder(R.drawable.img_avatar_placeholder)
            .into(iv_avatar)
        tv_name.text = user.data_nickname
        tv_dealer.text = user.data_dealer_name
        // The phone number comes from AppHolder.phone, not from the User passed in.
        tv_phone.text = AppHolder.phone
    }
}
