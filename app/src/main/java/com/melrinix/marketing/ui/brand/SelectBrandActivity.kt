/*
 * Runs a step-by-step picker: a brand first, then optionally a series, then a model. The result
 * goes back through the static mResult callback. The caller sets mDataProvider and mResult before
 * launching, and intent extras choose which steps exist. Selections come from the view model's
 * select-state stream, which moves the fragment switcher to the next step or finishes the screen.
 * The toolbar title text also records the current step, which back handling and error retry read.
 */
package com.melrinix.marketing.ui.brand

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.melrinix.marketing.R
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.FragmentSwitcher
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose

class SelectBrandActivity : BaseActivity() {
    /**
     * Set only when a default brand id and name are passed; back from the series step then closes
     * the screen instead of showing the brand list.
     */
    private var defaultModel = false
    /**
     * Both flags are overwritten from intent extras in initView; the default of true enables every
     * step.
     */
    private var selectSeries = true
    private var selectModel = true
    private var mTvTitle: TextView? = null

    private lateinit var fragmentSwitcher: FragmentSwitcher

    private lateinit var mViewModel: SelectBrandViewModel

    /**
     * The view model is built from the static mDataProvider, so launching without setting it
     * throws here.
     */
    override fun onCreateViewBefore(savedInstanceState: Bundle?) {
        val provider = mDataProvider
            ?: throw IllegalArgumentException("missing data provider")
        mViewModel = ViewModelProvider(
            this,
            SelectBrandViewModelFactory(provider)
        )[SelectBrandViewModel::class.java]
    }

    override fun initData() {

    }

    override fun getToolbarTitle(): String? = null

    override fun getMultiStateReplaceView(): View? = null

    override fun getLayoutId() = R.layout.activity_select_brand

    override fun initView() {
        mTvTitle = findViewById(R.id.base_toolbar_tv_title)
        val tvRight = findViewById<TextView>(R.id.base_toolbar_right1)

        // The extra keys reuse the fragment keys KEY_SERIES and KEY_MODEL.
        selectSeries = intent.getBooleanExtra(KEY_SERIES, true)
        selectModel = intent.getBooleanExtra(KEY_MODEL, true)

        //指定默认品牌时直接进入车系选择用
        val firstBrandId = intent.getStringExtra("default_brand_id")
        val firstBrandName = intent.getStringExtra("default_brand_name")
        val hasAllBrand = intent.getBooleanExtra("all_brand", false)
        val guidePrice = intent.getBooleanExtra("guide_price", false)

        renderMultiState(mViewModel)
        renderDialogState(mViewModel)

        // The brand step is always registered, while series and model are registered only when
        // enabled; the guide_price extra picks which model fragment class is used.
        fragmentSwitcher =
            FragmentSwitcher(com.example.parallel_import_car.R.id.layout_container, supportFragmentManager)
        fragmentSwitcher.addFragment(KEY_BRAND, SelectBrandFragment::class.java)
        if (selectSeries) {
            fragmentSwitcher.addFragment(KEY_SERIES, SelectSeriesFragment::class.java)
        }
        if (selectModel) {
            fragmentSwitcher.addFragment(
                KEY_MODEL,
                if (guidePrice) SelectModelGuideFragment::class.java else SelectModelFragment::class.java
            )
        }

        // Both id and name must be non-empty to skip the brand list; for example, an id with an
        // empty name still opens on the brand step.
        if (!firstBrandId.isNullOrEmpty() && !firstBrandName.isNullOrEmpty()) {
            defaultModel = true
            // The default brand is built with empty third and fourth values and false, and series
            // loading starts straight away.
            mViewModel.selectBrand = SelectBrand(firstBrandId, firstBrandName, "", "", false)
            mViewModel.loadSeries(firstBrandId)
            mTvTitle?.text = TITLE_SERIES
            fragmentSwitcher.switchFragment(KEY_SERIES)
        } else {
            mTvTitle?.text = TITLE_BRAND
            fragmentSwitcher.switchFragment(KEY_BRAND)
        }

        // Each emitted state is checked for brand, then series, then model. The first set value
        // either loads and shows the next step or returns through mResult and finishes. With
        // series disabled, a brand pick returns (brand, null, null).
        mViewModel.observeSelectState().toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
                it.selectBrand?.let { brand ->
                    if (selectSeries) {
                        mViewModel.loadSeries(brand.id)
                        mTvTitle?.text = TITLE_SERIES
                        fragmentSwitcher.switchFragment(KEY_SERIES)
                    } else {
                        mResult?.invoke(brand, null, null)
                        finish()
                    }
                }
                it.selectSeries?.let { series ->
                    if (selectModel) {
                        mViewModel.loadModel(series.id)
                        mTvTitle?.text = TITLE_MODEL
                        fragmentSwitcher.switchFragment(KEY_MODEL)
                    } else {
                        mResult?.invoke(mViewModel.selectBrand!!, series, null)
                        finish()
                    }
                }
                it.selectModel?.let { model ->
                    mResult?.invoke(mViewModel.selectBrand!!, mViewModel.selectSeries!!, model)
                    finish()
                }
            }
        // The "all brands" button returns a placeholder brand with an empty id and the name 全部,
        // and no series or model.
        if (hasAllBrand) {
            tvRight.setViewVisible()
            tvRight.text = "全部品牌"
            tvRight.setTextColor(color(R.color.black_33))
            tvRight.setOnClickListener {
                mResult?.invoke(SelectBrand("", "全部", "", "", false), null, null)
                finish()
            }
        } else {
            tvRight.setViewGone()
        }
    }

    /**
     * Back moves up one step: model goes to series, series goes to brand unless a default brand
     * was given, and any other step leaves the screen.
     */
    override fun onBackPressed() {
        when (mTvTitle?.text) {
            TITLE_MODEL -> {
                mTvTitle?.text = TITLE_SERIES
                fragmentSwitcher.switchFragment(KEY_SERIES)
            }
            TITLE_SERIES -> {
                if (defaultModel) {
                    super.onBackPressed()
                    return
                }
                mTvTitle?.text = TITLE_BRAND
                fragmentSwitcher.switchFragment(KEY_BRAND)
            }
            else -> super.onBackPressed()
        }
    }

    /**
     * Clears both statics when released, so each launch needs mResult and mDataProvider set again.
     */
    override fun onRelease() {
        mResult = null
        mDataProvider = null
    }

    /**
     * The caller's retryAction is not used; instead, the data for the step named by the current
     * title is reloaded.
     */
    override fun showError(errorMsg: String?, retryAction: () -> Unit) {
        super.showError(errorMsg) {
            when (mTvTitle?.text) {
                TITLE_MODEL -> {
                    mViewModel.loadModel(mViewModel.selectSeries!!.id)
                }
                TITLE_SERIES -> {
                    mViewModel.loadSeries(mViewModel.selectBrand!!.id)
                }
                else -> {
                    mViewModel.loadBrand()
                }
            }
        }
    }

    companion object {
        private const val KEY_BRAND = "select_brand"
        private const val KEY_SERIES = "select_series"
        private const val KEY_MODEL = "select_model"

        private const val TITLE_BRAND = "选择品牌"
        private const val TITLE_SERIES = "选择车系"
        private const val TITLE_MODEL = "选择车型"

        /**
         * Receives the chosen brand always; series and model are null when their steps are
         * disabled or "all brands" is tapped.
         */
        var mResult: ((SelectBrand, SelectSeries?, SelectCarModel?) -> Unit)? = null
        var mDataProvider: ISelectBrandRepo ? = null
    }
}
