/*
 * Shows one dealer's shop page: the shop id from the launch intent goes to ShopViewModel, and each
 * ShopDetail the model emits fills the header, wires the search and share buttons and builds a
 * two-tab pager. initData uses mViewModel, so initView must run first to create it and subscribe
 * to the detail stream. The model is scoped to this activity, so fragments that ask for it through
 * this activity share the same detail stream. The subscription ends with the activity's scope
 * through AutoDispose.
 */
package com.melrinix.marketing.ui.shop

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.model.ShopDetail
import com.melrinix.marketing.ui.share.CarShareExt
import com.melrinix.marketing.ui.source.SourceListActivity
import com.melrinix.marketing.utils.renderDealerTitle
import com.mx.draberex.ext.click
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.ui.BaseFragment
import com.mx.draberex.utils.SimpleFragmentPagerAdapter
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.indicator.MagicIndicator
import com.fenvevan.mxui.indicator.ViewPagerHelper
import com.fenvevan.mxui.indicator.buildins.commonnavigator.CommonNavigator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.fenvevan.mxui.indicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import com.fenvevan.mxui.roundview.RCImageView
import com.uber.autodispose.AutoDispose

import org.jetbrains.anko.startActivity

class ShopActivity : BaseActivity() {
    companion object {
        /**
         * Puts the id under the "id" extra, the same key initData reads back.
         */
        fun start(context: Context, id: String) {
            context.startActivity<ShopActivity>("id" to id)
        }
    }

    /**
     * Stays empty until initData reads it. It is then passed to both tab fragments as their "id"
     * argument.
     */
    private var shopId = ""
    /**
     * Created in initView from this activity's ViewModelProvider, so child fragments that ask
     * through the activity get this same instance.
     */
    private lateinit var mViewModel: ShopViewModel

    override fun getLayoutId(): Int = R.layout.activity_shop

    override fun getToolbarTitle(): String? = null

    override fun statusBarDarkFont(): Boolean = false

    override fun getMultiStateReplaceView(): View? {
        return findViewById<LinearLayout>(R.id.layout_content)
    }

    override fun initView() {
        mViewModel = ViewModelProvider(this).get(ShopViewModel::class.java)
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)
        // Every emission calls initShopInfo again, which rebinds the buttons and rebuilds the tabs
        // with new fragment instances.
        mViewModel.observeShopDetail()
            .toMain()
            .`as`(AutoDispose.autoDisposable(this.getScopeProvider()))
            .subscribe {
                initShopInfo(it)
            }
    }

    override fun initData() {
        // A missing extra becomes "", so both an absent and an empty id close the screen before
        // any request is sent.
        shopId = intent.getStringExtra("id") ?: ""
        if (shopId.isEmpty()) {
            finish()
            return
        }
        // Nothing is returned here; the detail arrives through the observeShopDetail subscription
        // made in initView.
        mViewModel.getShopInfo(shopId)
    }

    private fun initShopInfo(shop: ShopDetail) {
        // Opens the source list for this dealer, passing its name and id with the fixed argument
        // 4.
        findViewById<LinearLayout>(R.id.btn_search).click(this.getScopeProvider()) {
            SourceListActivity.start(
                this,
                4,
                shop.data_dealer_name,
                shop.data_id
            )
        }
        findViewById<ImageView>(R.id.btn_share).click(this.getScopeProvider()) {
            startShare(shop)
        }
        // The same square placeholder shows while the cover loads and if loading fails.
        Glide.with(this)
            .load(shop.data_activity_company_image_url)
            .placeholder(R.drawable.img_placeholder_square)
            .error(R.drawable.img_placeholder_square)
            .into(findViewById<RCImageView>(R.id.iv_shop_cover))
        // The title is built from the dealer name plus the auth and exhibition-hall fields, not
        // the name alone.
        findViewById<TextView>(R.id.tv_shop_name).text =
            renderDealerTitle(
                shop.data_dealer_name,
                shop.data_auth,
                shop.data_is_exhibition_hall
            )

        // An empty shop type hides the label completely instead of leaving an empty badge.
        if (shop.data_shop_type.isEmpty()) {
            findViewById<TextView>(R.id.tv_label).setViewGone()
        } else {
            findViewById<TextView>(R.id.tv_label).setViewVisible()
            findViewById<TextView>(R.id.tv_label).text = shop.data_shop_type
        }

        // The rating row follows the same rule. When shown, the percent is appended to a fixed
        // prefix with no separator.
        if (shop.data_high_percent.isEmpty()) {
            findViewById<TextView>(R.id.tv_evaluation).setViewGone()
        } else {
            findViewById<TextView>(R.id.tv_evaluation).setViewVisible()
            findViewById<TextView>(R.id.tv_evaluation).text = "好评率${shop.data_high_percent}"
        }

        // City and street address are joined with a single space. An empty city leaves a leading
        // space.
        findViewById<TextView>(R.id.tv_address).text =
            "${shop.data_city} ${shop.data_dealer_address}"

        // Titles and fragments are matched by index, so both lists must keep the same order: 0 is
        // the car list and 1 is the evaluations.
        val titles = mutableListOf("首页", "店铺评价")
        val shopListFragment = ShopCarListFragment().apply {
            arguments = bundleOf("id" to shopId)
        }
        val evaluationFragment = ShopEvaluationFragment().apply {
            arguments = bundleOf("id" to shopId)
        }
        val fragments = mutableListOf<BaseFragment>(
            shopListFragment,
            evaluationFragment
        )
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = (object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.textSize = 17f
                // Normal and selected colors are both white, so only the indicator line marks the
                // current tab.
                colorTransitionPagerTitleView.normalColor = Color.WHITE
                colorTransitionPagerTitleView.selectedColor = Color.WHITE
                colorTransitionPagerTitleView.text = titles[index]
                // Tapping a title moves the pager to that title's index.
                colorTransitionPagerTitleView.setOnClickListener { findViewById<ViewPager>(R.id.view_pager).currentItem = index }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.mode = 2
                indicator.roundRadius = px(2f).toFloat()
                indicator.lineWidth = px(16f).toFloat()
                indicator.setColors(Color.WHITE)
                return indicator
            }
        })
        findViewById<MagicIndicator>(R.id.shop_indicator).navigator = commonNavigator

        // The pager receives the fragments in the same order as titles, which keeps each tab label
        // over its page.
        findViewById<ViewPager>(R.id.view_pager).adapter = SimpleFragmentPagerAdapter(
            supportFragmentManager,
            fragments
        )

        // Links the indicator to the pager so that swipes move the tab highlight.
        ViewPagerHelper.bind(
            findViewById(R.id.shop_indicator),
            findViewById(R.id.view_pager)
        )
    }

    /**
     * The share link is built from the app token and the shop id. The dealer name is the share
     * title, the description is an empty string and the cover image is reused.
     */
    private fun startShare(shop: ShopDetail) {
        val shopUrl = CarShareExt.generateShareShopUrl(
            AppHolder.token,
            shop.data_id
        )
        CarShareExt.shareUrl(
            this,
            shopUrl,
            shop.data_dealer_name,
            "",
            shop.data_activity_company_image_url
        )
    }
}
