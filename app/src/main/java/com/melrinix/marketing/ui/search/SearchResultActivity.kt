/*
 * Shows a search field with search and clear buttons above a five-tab pager of result lists. A
 * submitted keyword goes into the activity-scoped SearchResultViewModel, which each tab fragment
 * observes to reload, so the activity never calls the fragments. The intent's "key" extra seeds
 * both the view model and the field.
 */
package com.melrinix.marketing.ui.search

import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.jakewharton.rxbinding3.widget.textChanges
import com.mx.draberex.ext.clicksThrottleFirst
import com.mx.draberex.ext.toMain
import com.mx.draberex.ext.RxSchedulers
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.ui.list.BaseListFragment
import com.mx.draberex.utils.SimpleFragmentPagerAdapter
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.indicator.ViewPagerHelper
import com.fenvevan.mxui.indicator.buildins.commonnavigator.CommonNavigator
import com.uber.autodispose.AutoDispose.autoDisposable

import kotlinx.android.synthetic.main.activity_search_result.*

import java.util.concurrent.TimeUnit

class SearchResultActivity : BaseActivity() {


    private lateinit var mViewModel: SearchResultViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_search_result
    }

    override fun getToolbarTitle(): String? {
        return null
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }


    override fun initView() {
        mViewModel = ViewModelProvider(this).get(SearchResultViewModel::class.java).also {
            renderMultiState(it)
            renderDialogState(it)
        }

        // A missing extra becomes an empty string, which is still pushed so that subscribers get a
        // first value.
        val key = intent.getStringExtra("key") ?: ""
        mViewModel.putKey(key)
        // Returning true consumes the search action, and other actions fall through.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val search = etSearch.text.toString()
                searchKey(search)
                true
            } else
                false
        }

        // skipInitialValue drops the value emitted on subscription, so the first visibility update
        // comes from setText(key) below, 300 ms later.
        etSearch.textChanges()
            .skipInitialValue()
            .debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(RxSchedulers.ui)
            .`as`(autoDisposable(scopeProvider))
            .subscribe {
                if (TextUtils.isEmpty(it)) {
                    setViewGone(btn_clear_search)
                } else {
                    setViewVisible(btn_clear_search)
                }
            }
        btn_clear_search.setOnClickListener {
            // The resulting empty text change hides this button once the debounce elapses.
            etSearch.text = null
        }
        etSearch.setText(key)
        btnSearch
            .clicksThrottleFirst()
            .toMain()
            .`as`(autoDisposable(scopeProvider))
            .subscribe {
                searchKey(etSearch.text.toString())
            }




        // These titles are index-aligned with the fragments list below.
        val titles = listOf("资源库", "优选", "直播", "经销商", "资讯")

        // The second page gets special=true, which makes it add the isSpecialCar filter.
        val fragments = listOf<BaseListFragment<*, *>>(
            SearchSourceFragment(),
            SearchSourceFragment().apply {
                arguments = bundleOf(
                    "special" to true
                )
            },
            SearchLiveFragment(),
            SearchDealerListFragment(),
            SearchArticleFragment()
        )

        val commonNavigator = CommonNavigator(this).apply {
            // 自适应分布
            setAdjustMode(true)
        }
        commonNavigator.adapter = SearchIndicatorAdapter(titles) {
            view_pager.currentItem = it
        }

        top_indicator.navigator = commonNavigator
        view_pager.adapter = SimpleFragmentPagerAdapter(supportFragmentManager, fragments)

        // With five pages, a limit of 4 keeps every fragment alive, so each one stays subscribed
        // and reloads on a new keyword even while off screen.
        view_pager.offscreenPageLimit = 4
        //绑定viewpager 与indicator
        ViewPagerHelper.bind(top_indicator, view_pager)

    }

    override fun initData() {
    }

    /**
     * Only an exactly empty string is rejected, so whitespace-only input is still searched and
     * recorded. A valid keyword hides the keyboard, reaches every tab through the view model, and
     * is then saved to history.
     */
    private fun searchKey(search: String) {
        if (search.isEmpty()) {
            ToastUtils.showShort("请输入搜索关键字")
        } else {
            KeyboardUtils.hideSoftInput(this)
            mViewModel.putKey(search)
            mViewModel.addSearchRecord(search)
        }
    }
}
