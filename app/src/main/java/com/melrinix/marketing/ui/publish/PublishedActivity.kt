/*
 * Builds a four-tab screen of publish lists: each tab is a PublishListFragment whose arguments
 * carry a type code under KEY_PUBLISH_LIST_TYPE, paged in a ViewPager under a MagicIndicator tab
 * bar. Titles and fragments are matched by position, so both lists must keep the same order and
 * length. Tapping a title moves the pager, and ViewPagerHelper.bind keeps the indicator in step
 * when the user swipes.
 */
package com.melrinix.marketing.ui.publish

import android.view.View
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import com.melrinix.marketing.R
import com.melrinix.marketing.widget.RedLineIndicatorAdapter
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.SimpleFragmentPagerAdapter
import com.fenvevan.mxui.indicator.MagicIndicator
import com.fenvevan.mxui.indicator.ViewPagerHelper
import com.fenvevan.mxui.indicator.buildins.commonnavigator.CommonNavigator

class PublishedActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_published
    }

    override fun getToolbarTitle(): String {
        return "车辆发布"
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView() {
        val titles = listOf(
                TITLE_PUBLISH_LIST_SOURCE,
                TITLE_PUBLISH_LIST_WAITING,
                TITLE_PUBLISH_LIST_AVAILABLE,
                TITLE_PUBLISH_LIST_NOT_AVAILABLE)

        // Fragment i pairs with titles[i]; each passes its own type code, not its tab position.
        val fragmentList = listOf(
                PublishListFragment().apply { arguments = bundleOf(KEY_PUBLISH_LIST_TYPE to "1") },
                PublishListFragment().apply { arguments = bundleOf(KEY_PUBLISH_LIST_TYPE to "5") },
                PublishListFragment().apply { arguments = bundleOf(KEY_PUBLISH_LIST_TYPE to "3") },
                PublishListFragment().apply { arguments = bundleOf(KEY_PUBLISH_LIST_TYPE to "4") }
        )

        val navigator = CommonNavigator(this)
        navigator.adjustMode = true
        // The callback gets the tapped title's index and moves the pager to that page.
        val navigatorAdapter = RedLineIndicatorAdapter(titles) { index ->
            findViewById<ViewPager>(R.id.view_pager).currentItem = index
        }

        navigator.adapter = navigatorAdapter
        findViewById<MagicIndicator>(R.id.top_indicator).navigator = navigator

        findViewById<ViewPager>(R.id.view_pager).adapter = SimpleFragmentPagerAdapter(
                supportFragmentManager, fragmentList)
        // With four pages, a limit of 3 keeps every page alive, so switching tabs keeps each
        // fragment's loaded list.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 3

        ViewPagerHelper.bind(
                findViewById<MagicIndicator>(R.id.top_indicator),
                findViewById<ViewPager>(R.id.view_pager)
        )

    }

    override fun initData() {

    }
}
