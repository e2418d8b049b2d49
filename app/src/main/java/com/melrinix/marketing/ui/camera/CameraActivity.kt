/*
 * Screen with a tab strip over a ViewPager that holds one camera-port page. initView pairs titles
 * with fragments by index. A CommonNavigator with a red-line indicator adapter drives the
 * MagicIndicator, and clicking a tab moves the pager to that index. ViewPagerHelper then ties the
 * indicator to the pager so that swiping updates the tab strip. initData does nothing.
 */
package com.melrinix.marketing.ui.camera

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.melrinix.marketing.R
import com.melrinix.marketing.widget.RedLineIndicatorAdapter
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.SimpleFragmentPagerAdapter
import com.fenvevan.mxui.indicator.MagicIndicator
import com.fenvevan.mxui.indicator.ViewPagerHelper
import com.fenvevan.mxui.indicator.buildins.commonnavigator.CommonNavigator

class CameraActivity : BaseActivity(){
    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }

    override fun getToolbarTitle(): String {
        return "实景在线"
    }

    override fun initData() {

    }

    override fun initView() {
        // Titles and fragments must have the same length and order: tab 0 is the title at index 0
        // and shows the fragment at index 0.
        val titles = listOf("天津智慧卖场")
        val fragments = listOf(CameraPortFragment())

        val adapter = CommonNavigator(this)
        adapter.setAdjustMode(true)
        // The callback gets the clicked tab index and sets it as the pager's current item.
        val indicatorAdapter = RedLineIndicatorAdapter(titles) {
            val pager = findViewById<ViewPager>(R.id.view_pager)
            pager.currentItem = it
        }
        adapter.adapter = indicatorAdapter
        findViewById<MagicIndicator>(R.id.top_indicator).navigator = adapter

        val pager = findViewById<ViewPager>(R.id.view_pager)
        pager.adapter = SimpleFragmentPagerAdapter(supportFragmentManager, fragments)
        // Binding links the pager back to the indicator; without it, swiping would not move the
        // red line.
        ViewPagerHelper.bind(findViewById(R.id.top_indicator), findViewById(R.id.view_pager))
    }

    /**
     * Returns null, so no view is given for multi-state rendering.
     */
    override fun getMultiStateReplaceView(): View? {
        return null
    }

}
