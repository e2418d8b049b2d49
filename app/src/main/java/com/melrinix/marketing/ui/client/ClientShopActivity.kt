/*
 * Shows two tabs of client lists. Each tab is a ClientListFragment given a different
 * client_list_type, and the tabs sit in a ViewPager under a top indicator. initView builds the
 * pages, makes tab clicks switch pages and binds the indicator so that swipes update it.
 */
package com.melrinix.marketing.ui.client

import android.view.View
import androidx.core.os.bundleOf
import com.melrinix.marketing.R
import com.melrinix.marketing.widget.RedLineIndicatorAdapter
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.SimpleFragmentPagerAdapter
import com.fenvevan.mxui.indicator.ViewPagerHelper
import com.fenvevan.mxui.indicator.buildins.commonnavigator.CommonNavigator
import kotlinx.android.synthetic.main.activity_client_shop.*

class ClientShopActivity : BaseActivity() {
    override fun getMultiStateReplaceView(): View? = null

    override fun getToolbarTitle(): String = "C端商城"

    override fun getLayoutId(): Int = R.layout.activity_client_shop

    override fun initData() {
    }

    override fun initView() {

        // Titles match the fragments below by index, so both lists must keep the same order and
        // length.
        val indicatorPages = listOf(
                "已上架",
                "已下架"
        )
        val fragments = listOf(
                ClientListFragment().apply {
                    // This argument value selects which list the tab loads; the second tab uses
                    // "2".
                    arguments = bundleOf("client_list_type" to "1")
                }, ClientListFragment().apply {
            arguments = bundleOf("client_list_type" to "2")
        })
        val navigator = CommonNavigator(this)
        navigator.isAdjustMode = true
        navigator.adapter = RedLineIndicatorAdapter(indicatorPages) {
            // The callback receives the tapped tab's index, which is also the matching fragment's
            // page index.
            view_pager.currentItem = it
        }
        top_indicator.navigator = navigator
        view_pager.adapter =
                SimpleFragmentPagerAdapter(supportFragmentManager, fragments)

        // The binding makes page swipes move the indicator, while the click callback above covers
        // the other direction.
        ViewPagerHelper.bind(top_indicator, view_pager)
    }
}
