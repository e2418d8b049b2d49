/*
 * Runs the live streaming screen, which has a city button and a tab indicator above a pager built
 * from the home page the view model emits. initView creates the view model, wires the city button
 * and subscribes to home pages. Each emission builds one list fragment per navbar entry and binds
 * the indicator to the pager. initData listens for location results and then requests location
 * permissions. The first usable location, or the fallback city when permission is denied, sets the
 * button text and calls changeCity, and choosing a city in the dialog calls changeCity the same
 * way.
 */
package com.melrinix.marketing.ui.live

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.melrinix.marketing.R
import com.melrinix.marketing.model.CommonCity
import com.melrinix.marketing.model.CommonProvince
import com.melrinix.marketing.ui.common.CityDialog
import com.melrinix.marketing.ui.live.manage.LiveHomePage
import com.melrinix.marketing.utils.LocationHelper
import com.mx.draberex.ext.color
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.SimpleFragmentPagerAdapter
import com.fenvevan.mxui.indicator.MagicIndicator
import com.fenvevan.mxui.indicator.ViewPagerHelper
import com.fenvevan.mxui.indicator.buildins.commonnavigator.CommonNavigator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.fenvevan.mxui.indicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView
import com.permissionx.guolindev.PermissionX
import com.uber.autodispose.AutoDispose

class LiveShowActivity : BaseActivity() {
    private lateinit var mViewModel: LiveShowViewModel

    /** 避免重复触发：仅首次有效定位刷新城市 */
    private var locationFirstDone = false
    /** 定位得到的省市，供城市弹窗展示定位城市 */
    private var locationResult: Pair<String, String>? = null

    override fun getToolbarTitle(): String {
        return "在线直播"
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_live_show
    }



    override fun initView() {
        mViewModel = ViewModelProvider(this).get(LiveShowViewModel::class.java)
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)

        val btnCity = findViewById<TextView>(R.id.btn_city)
        btnCity.setOnClickListener { showCityDialog() }

        // Every emitted home page rebuilds the tabs and pages, and the subscription is disposed
        // through the activity's scope provider.
        mViewModel.observeHomePage()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(this::renderHomePage)
    }

    private fun renderHomePage(homePage: LiveHomePage) {
        val titles = mutableListOf<String>()
        val fragments = mutableListOf<LiveListFragment>()
        // Titles and fragments are added in the same order, so tab i always opens fragment i, and
        // an empty navbar gives no tabs and no pages.
        for (page in homePage.navbar) {
            titles.add(page.nameCn)
            val fragment = LiveListFragment().apply {
                // Each fragment receives its navbar entry's id under the key "id".
                arguments = bundleOf("id" to page.id)
            }
            fragments.add(fragment)
        }
        //创建MagicIndicator
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ScaleTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.textSize = 17f
                colorTransitionPagerTitleView.minScale = 0.8f
                // Normal and selected colors are identical, so only the scale change (minScale
                // 0.8) tells the selected tab apart.
                colorTransitionPagerTitleView.normalColor = color(R.color.black_33)
                colorTransitionPagerTitleView.selectedColor = color(R.color.black_33)
                colorTransitionPagerTitleView.text = titles[index]
                colorTransitionPagerTitleView.setOnClickListener {
                    // Tapping a title looks up the pager and jumps straight to that tab's index.
                    val viewPager = findViewById<ViewPager>(R.id.view_pager)
                    viewPager.currentItem = index
                }
                return colorTransitionPagerTitleView

            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth set below instead of
                // following the title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.roundRadius = px(2f).toFloat()
                indicator.lineWidth = px(16f).toFloat()
                indicator.setColors(color(R.color.colorPrimary))
                return indicator
            }
        }
        val magicIndicator = findViewById<MagicIndicator>(R.id.top_indicator)
        magicIndicator.navigator = commonNavigator

        //创建ViewPager
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        // The adapter is replaced on each emission, and the fragments are handed over through
        // supportFragmentManager.
        viewPager.adapter = SimpleFragmentPagerAdapter(supportFragmentManager, fragments)
        // Binding happens after both the navigator and the adapter are set, so the indicator
        // follows pager scrolls and selections.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.top_indicator), findViewById<ViewPager>(R.id.view_pager))
    }

    private fun showCityDialog() {
        CityDialog({ province: CommonProvince, city: CommonCity ->
            findViewById<TextView>(R.id.btn_city).text = city.name
            // A manual choice passes the city's portId, while the location paths below pass null.
            mViewModel.changeCity(city.name, city.portId)
        }, true, locationResult).show(supportFragmentManager, "city_dialog")
    }

    override fun initData() {
        // This is subscribed before permissions are requested, so it is already listening when
        // getLocation can run.
        LocationHelper.getLocationEvent().toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                /** 仅处理首次有效定位 */
                if (locationFirstDone) return@subscribe
                // A full result (success with both province and city) is accepted, and the helper
                // is released. For example, a success with a null province falls to the next
                // branch and is accepted there only if its city is non-empty.
                if (it.success && it.city != null && it.province != null) {
                    locationFirstDone = true
                    locationResult = Pair(it.province!!, it.city!!)
                    findViewById<TextView>(R.id.btn_city).text = it.city
                    mViewModel.changeCity(it.city!!, null)
                    LocationHelper.release()
                } else if (!it.city.isNullOrEmpty()) {
                    locationFirstDone = true
                    locationResult = Pair(it.province ?: "天津市", it.city!!)
                    findViewById<TextView>(R.id.btn_city).text = it.city
                    mViewModel.changeCity(it.city!!, null)
                }
            }
        // Location starts only when all four permissions are granted. Otherwise the button and
        // view model fall back to 天津市 at once.
        PermissionX.init(this)
            .permissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE
            )
            .request { allGranted: Boolean, _: List<String>, _: List<String> ->
                if (allGranted) {
                    LocationHelper.getLocation()
                } else {
                    findViewById<TextView>(R.id.btn_city).text = "天津市"
                    mViewModel.changeCity("天津市", null)
                }
            }
    }

    override fun onRelease() {
        super.onRelease()
        // Clearing the flag lets a later location event be handled again after the release.
        locationFirstDone = false
        LocationHelper.release()
    }
}
