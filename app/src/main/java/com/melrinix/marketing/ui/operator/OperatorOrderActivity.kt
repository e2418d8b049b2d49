/*
 * Hosts four order-list tabs under a sliding indicator and sends keyword and date filters to them.
 * Each filter choice is written into the shared screenOrderParams map, and the whole map is pushed
 * through screenOrderState. Each OperatorOrderListFragment subscribes through observeScreenOrder,
 * merges the map into its own params and reloads. The same map instance is emitted every time, so
 * each emission carries every filter set so far. Because a PublishSubject replays nothing, a
 * fragment only sees emissions made after it subscribed.
 */
package com.melrinix.marketing.ui.operator

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.widget.RedLineIndicatorAdapter
import com.jakewharton.rxbinding3.widget.textChanges
import com.mx.draberex.ext.RxSchedulers
import com.mx.draberex.ext.click
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.SimpleFragmentPagerAdapter
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.indicator.ViewPagerHelper
import com.fenvevan.mxui.indicator.buildins.commonnavigator.CommonNavigator
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_operator_order.*
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

class OperatorOrderActivity : BaseActivity() {

    /**
     * Filter entries stay here once set, so choosing a date keeps the current keywords, and
     * searching keeps the chosen date.
     */
    val screenOrderParams = hashMapOf<String, String>()
    val screenOrderState = PublishSubject.create<Map<String, String>>()

    /**
     * hide() exposes only the observable side, so subscribers cannot push values into the subject
     * themselves.
     */
    fun observeScreenOrder(): Observable<Map<String, String>> = screenOrderState.hide()

    override fun getLayoutId(): Int = R.layout.activity_operator_order

    override fun initView() {
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    searchKey(etSearch.text.toString())
                    true
                }
                else -> false
            }
        }

        // This only toggles the clear button. skipInitialValue ignores the current text at
        // subscription, and the 300 ms debounce waits for typing to pause. The search itself fires
        // only on the IME search action or on clear.
        etSearch.textChanges().skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(this.getScopeProvider()))
                .subscribe {
                    if (TextUtils.isEmpty(it)) {
                        btn_clear_search.setViewGone()
                    } else {
                        btn_clear_search.setViewVisible()
                    }
                }

        btn_clear_search.setOnClickListener {
            // Clearing the field does not search by itself, so the keyword filter is reset and
            // re-emitted right away with an empty value.
            etSearch.setText(null)
            searchKey("")
        }
        // Formats picked dates as a four-digit year, two-digit month and two-digit day joined by
        // hyphens, in a fixed locale.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        btnDate.click(getScopeProvider()) {
            TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
                screenOrderParams[KEY_SCREEN_DATE] = simpleDateFormat.format(date)
                screenOrderState.onNext(screenOrderParams)
            })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setCancelText("全部日期")
                    .addOnCancelClickListener {
                        // The cancel button stores an empty string under the date key and
                        // re-emits, replacing any date picked earlier.
                        screenOrderParams[KEY_SCREEN_DATE] = ""
                        screenOrderState.onNext(screenOrderParams)
                    }
                    .build().show()
        }


        // Each tab gets its own orderType argument, "1" to "4", in the same order as the titles
        // below.
        val fragments = listOf(
                OperatorOrderListFragment().apply {
                    arguments = bundleOf(
                            "orderType" to "1"
                    )
                },
                OperatorOrderListFragment().apply {
                    arguments = bundleOf(
                            "orderType" to "2"
                    )
                },
                OperatorOrderListFragment().apply {
                    arguments = bundleOf(
                            "orderType" to "3"
                    )
                },
                OperatorOrderListFragment().apply {
                    arguments = bundleOf(
                            "orderType" to "4"
                    )
                }
        )

        val mTitleList = listOf("全部", "待服务", "服务中", "已完成")
        val navigator = CommonNavigator(this)
        navigator.isAdjustMode = true
        // Tapping a title in the indicator moves the pager to that index.
        navigator.adapter = RedLineIndicatorAdapter(mTitleList) {
            view_pager.currentItem = it
        }
        top_indicator.navigator = navigator
        view_pager.adapter = SimpleFragmentPagerAdapter(supportFragmentManager, fragments)
        // With four pages and a limit of 3, every page stays alive, so all four fragments remain
        // subscribed and reload on each filter change.
        view_pager.offscreenPageLimit = 3
        // Keeps the indicator in step with pager swipes.
        ViewPagerHelper.bind(top_indicator, view_pager)
    }

    /**
     * Hides the keyboard and stores the keyword, turning null into an empty string. It then emits
     * the full filter map.
     */
    private fun searchKey(keywords: String?) {
        KeyboardUtils.hideSoftInput(this)
        screenOrderParams[KEY_SCREEN_KEYWORDS] = keywords ?: ""
        screenOrderState.onNext(screenOrderParams)
    }

    override fun initData() {
    }

    override fun getToolbarTitle(): String = ""
    override fun getMultiStateReplaceView(): View? = null

    companion object {
        /**
         * These names are the keys merged into each list fragment's request params.
         */
        const val KEY_SCREEN_DATE = "createdTime"
        const val KEY_SCREEN_KEYWORDS = "keywords"

        fun start(context: Context) {
            context.startActivity<OperatorOrderActivity>()
        }
    }
}
