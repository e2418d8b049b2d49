/*
 * Hosts the brand page and the company page in a ViewPager, with a tab indicator and a
 * MotionLayout background that follows the swipe, and decides which city the view model loads. The
 * city comes from the intent extras when they are present; otherwise a location permission request
 * starts a lookup, and its first usable result or a fixed fallback city goes to the toolbar label
 * and to changeCity. The located province/city pair is kept for the city picker, and onRelease
 * clears the first-result flag and releases LocationHelper.
 */
package com.melrinix.marketing.ui.active

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.common.CityDialog
import com.melrinix.marketing.utils.LocationHelper
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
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
import com.fenvevan.mxui.indicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView
import com.permissionx.guolindev.PermissionX
import com.uber.autodispose.AutoDispose
import org.jetbrains.anko.startActivity

class SaleActiveActivity : BaseActivity() {
    /**
     * Assigned during the toolbar setup, and it must be set before initData or the city picker
     * writes to it, or lateinit throws.
     */
    lateinit var mTvCity: TextView
    private lateinit var mViewModel: ActiveViewModel
    override fun initView() {
        // The view model is wired to the base activity's multi-state and dialog renderers as soon
        // as it is created.
        mViewModel = ViewModelProvider(this)[ActiveViewModel::class.java].apply {
            renderMultiState(this)
            renderDialogState(this)
        }
        initToolbar {
            right0 {
                setViewGone()
                (this as ImageView).setImageResource(R.drawable.ic_share_white)
                setOnClickListener { }
            }
            right1 {
                setViewVisible()
                mTvCity = this as TextView
                // Placeholder label until a city arrives from the intent, the location lookup or
                // the picker.
                mTvCity.text = "城市"
                setOnClickListener { showCityDialog() }
            }
        }
        val motionLayout = findViewById<MotionLayout>(R.id.bgMotion)
        val titles = listOf("品牌专场", "企业专场")
        val fragments = listOf(
            BrandActiveFragment(),
            CompanyActiveFragment()
        )
        val mMagicIndicator: MagicIndicator = findViewById(R.id.top_indicator)
        var commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return ScaleTransitionPagerTitleView(context).apply {
                    textSize = 18f
                    minScale = 0.8f
                    setNormalColor(Color.WHITE)
                    selectedColor = Color.WHITE
                    text = titles[index]
                    // Tapping a title jumps the pager to that tab, and ViewPagerHelper.bind below
                    // keeps the indicator in step with swipes.
                    setOnClickListener {
                        this@SaleActiveActivity.findViewById<ViewPager>(R.id.view_pager).currentItem = index
                    }
                }
            }

            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    mode = LinePagerIndicator.MODE_EXACTLY
                    roundRadius = 2f.px()
                    lineWidth = 16f.px()
                    setColors(Color.WHITE)
                }
            }
        }
        mMagicIndicator.navigator = commonNavigator
        findViewById<ViewPager>(R.id.view_pager).adapter =
            SimpleFragmentPagerAdapter(supportFragmentManager, fragments)
        ViewPagerHelper.bind(
            findViewById<MagicIndicator>(R.id.top_indicator),
            findViewById(R.id.view_pager)
        )
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Progress follows the swipe between the two pages, so halfway from page 0 to page
                // 1, 0 plus an offset of 0.5 gives 0.5.
                motionLayout.progress = position + positionOffset
            }
        })
    }

    fun showCityDialog() {
        // The picker receives the last located province/city pair, which is null if location never
        // gave a full result. A pick switches both the label and the view model to the chosen city
        // and its portId.
        CityDialog({ p, c ->
            mTvCity.text = c.name
            mViewModel.changeCity(c.name, c.portId)
        }, true, locationResult).show(supportFragmentManager, "city_dialog")
    }

    /**
     * Lets only the first usable location event change the city, and later events are ignored
     * until onRelease resets it.
     */
    private var locationFirstDone = false
    private var locationResult: Pair<String, String>? = null
    override fun initData() {
        val city = intent.getStringExtra("city")
        val portId = intent.getStringExtra("portId")
        // A missing or empty city extra starts the location path, and otherwise the passed city
        // and portId are used directly.
        if (city.isNullOrEmpty()) {
            LocationHelper.locationEvent.toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
                if (!locationFirstDone) {
                    when {
                        // A successful result with both names stores the pair for the picker and
                        // loads that city without a portId.
                        it.success && it.city != null && it.province != null -> {
                            locationFirstDone = true
                            locationResult = Pair(it.province, it.city)
                            mTvCity.text = it.city
                            mViewModel.changeCity(it.city, null)
                        }
                        // A result that has a city but fails the full check loads the fixed
                        // fallback city instead. An event with no city matches neither branch and
                        // leaves the flag false, so a later event can still decide.
                        !it.city.isNullOrEmpty() -> {
                            locationFirstDone = true
                            locationResult = Pair("天津市", "天津市")
                            mTvCity.text = "天津市"
                            mViewModel.changeCity("天津市", null)
                        }
                    }
                }
            }
            PermissionX.init(this).permissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
            ).request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    LocationHelper.getLocation()
                } else {
                    // On denial the fixed city is loaded, but locationResult stays null and the
                    // flag stays false.
                    mTvCity.text = "天津市"
                    mViewModel.changeCity("天津市", null)
                }
            }
        } else {
            mTvCity.text = city
            mViewModel.changeCity(city, portId)
        }
    }

    override fun onRelease() {
        super.onRelease()
        // Cleared so that a new location event can set the city again.
        locationFirstDone = false
        LocationHelper.release()
    }

    override fun getToolbarTitle(): String {
        return "活动专场"
    }

    override fun statusBarDarkFont(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sale_active
    }

    override fun getMultiStateReplaceView(): View?  = null

    companion object {
        /**
         * Starts this screen with the city and portId extras, which makes initData skip the
         * location lookup.
         */
        fun startWithCity(context: Context, city: String, portId: String) {
            context.startActivity<SaleActiveActivity>("city" to city, "portId" to portId)
        }
    }
}
