/*
 * Builds the tabbed dealer directory from a list of dealer types fetched once in initView. A
 * loading dialog shows while the request runs. On success the types go to renderTypeTab, and a
 * failure shows an error dialog with handlerErrorInfo text. renderTypeTab fills parallel lists of
 * titles, counts and fragments. It then gives the titles and counts to a top indicator and the
 * fragments to a ViewPager, and binds the two so that swiping and tapping stay in step.
 * autoDisposable ties the request to scopeProvider.
 */
package com.melrinix.marketing.ui.dealer

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.google.gson.Gson
import com.mx.draberex.ext.color
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.SimpleFragmentPagerAdapter
import com.fenvevan.mxui.indicator.MagicIndicator
import com.fenvevan.mxui.indicator.ViewPagerHelper
import com.fenvevan.mxui.indicator.buildins.commonnavigator.CommonNavigator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.fenvevan.mxui.indicator.buildins.commonnavigator.indicators.WrapPagerIndicator
import com.uber.autodispose.autoDisposable
import com.melrinix.marketing.ui.dealer.widget.DealerTabView
import io.reactivex.Single
import java.util.Collections

/**
 * desc: 服务商名录页面，按类型分 tab 展示
 *
 */
class DealerActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_dealer
    }

    override fun getMultiStateReplaceView(): View? = null

    override fun getToolbarTitle(): String = "服务商名录"

    override fun initView() {
        Api.getDealerType()
            .flatMap {
                // This is the same response-to-error mapping as the province view model: a null
                // body becomes an empty list, and error text comes from the error body's message
                // field.
                if (it.isSuccessful) {
                    Single.just(it.body() ?: Collections.emptyList())
                } else {
                    it.errorBody()?.string()?.let { errorBody ->
                        Single.error(
                            MxHttpException(
                                Gson().fromJson(
                                    errorBody,
                                    ErrorBody::class.java
                                ).message ?: "出错了"
                            )
                        )
                    } ?: Single.error(MxHttpException("网络异常"))
                }
            }.toMain()
            .doOnSubscribe {
                // The dialog appears when the request is subscribed, not when it is built.
                showLoadingDialog()
            }.autoDisposable(scopeProvider)
            .subscribe({
                // The dialog is dismissed before the tabs are built, so an empty list simply
                // leaves the screen blank.
                dismissDialog()
                renderTypeTab(it)
            }, {
                showErrorDialog(it.handlerErrorInfo())
            })
    }


    /**
     * All loading happens in initView.
     */
    override fun initData() {

    }



    private fun renderTypeTab(tabs: List<DealerType>) {
        // With no types, neither the indicator navigator nor the pager adapter is ever set.
        if (tabs.isEmpty()) return
        val chaNames = mutableListOf<String>()
        val counts = mutableListOf<String>()
        val fragments = mutableListOf<Fragment>()
        // Every type adds a title and a count at the same index. Only the three item types matched
        // below also add a fragment, so any other type gets a tab title with no page.
        tabs.forEach {
            chaNames.add(it.data_name)
            counts.add(it.data_dealer_count)

            when (it.data_item_type) {
                "DEALER" -> {
                    fragments.add(DealerListFragment.start(it.data_shop_category_id))
                }
                "PROVINCE" -> fragments.add(ComplexDealerFragment.start(it.data_shop_category_id))
                "PORT" -> fragments.add(
                    PortDealerFragment.start(
                        it.data_shop_category_id,
                        "口岸"
                    )
                )
            }
        }

        val commonNavigator = CommonNavigator(this@DealerActivity)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The tab count comes from the titles list, not the fragments list.
                return chaNames.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = DealerTabView(context).apply {
                    setTitleText(chaNames[index])
                    // The badge shows the dealer count at the same index as the title, because
                    // both lists are filled in the same loop.
                    setBadgeText(counts[index])
                    setOnClickListener {
                        // Tapping a title moves the pager to that tab's index. The pager is looked
                        // up again on each click.
                        this@DealerActivity.findViewById<ViewPager>(R.id.view_pager).currentItem = index
                    }
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = WrapPagerIndicator(context)
                indicator.roundRadius = px(10f).toFloat()
                indicator.setHorizontalPadding(px(4f))
                indicator.setVerticalPadding(px(1f))
                indicator.fillColor = color("#F43737")
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.top_indicator).navigator = commonNavigator
        // The pager adapter receives the fragments, with the same titles used as page titles.
        findViewById<ViewPager>(R.id.view_pager).adapter = SimpleFragmentPagerAdapter(
            supportFragmentManager,
            fragments,
            chaNames
        )

        // This keeps three pages alive on each side of the current one. With four tabs, for
        // example, no tab's fragment is destroyed when switching.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 3

        // This runs after both the navigator and the adapter are set, so the indicator follows
        // pager swipes and page changes.
        ViewPagerHelper.bind(
            findViewById<MagicIndicator>(R.id.top_indicator),
            findViewById<ViewPager>(R.id.view_pager)
        )
    }
}
