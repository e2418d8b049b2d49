/*
 * Shows orders in a five-page pager. Each OrderListFragment page gets one order-type code and the
 * group-buying flag read from the launching intent. The activity also gathers keyword and date
 * filters into one shared map. The search action, the clear button and the date picker each write
 * their key into screenOrderParams and then push that same map through screenOrderState.
 * initData's page selection assumes the pager adapter installed in initView is already set.
 */
package com.melrinix.marketing.ui.order

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.order2.OrderListFragment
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
import com.uber.autodispose.autoDisposable
import io.reactivex.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_order.*
import org.jetbrains.anko.startActivity

class OrderActivity : BaseActivity() {

    /**
     * Read once from the intent in initView; startGroup sets it to true, while start leaves the
     * default false.
     */
    private var isGroupBuying = false

    /**
     * 筛选条件
     */
    val screenOrderParams = HashMap<String, String>()
    /**
     * Each emission is the screenOrderParams instance itself, so it carries the keyword and the
     * date together.
     */
    val screenOrderState = PublishSubject.create<Map<String, String>>()

    /**
     * hide() gives subscribers the stream without access to onNext on the subject.
     */
    fun observeScreenOrder() = screenOrderState.hide()

    override fun initView() {
        isGroupBuying = intent.getBooleanExtra(KEY_IS_GROUP_BUYING, false)
        etSearch.setOnEditorActionListener { v, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKey(etSearch.text.toString())
                // Returning true consumes the search action; any other IME action falls through to
                // default handling.
                true
            } else {
                false
            }

        }
        // skipInitialValue drops the text emitted on subscribe, and debounce waits 300 ms of no
        // typing. The subscriber only toggles the clear button and never starts a search.
        etSearch.textChanges()
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(RxSchedulers.ui)
                .autoDisposable(scopeProvider)
                .subscribe {
                    if (TextUtils.isEmpty(it)) {
                        btn_clear_search.setViewGone()
                    } else {
                        btn_clear_search.setViewVisible()
                    }
                }
        btn_clear_search.setOnClickListener {
            etSearch.setText(null)
            // Sends an empty keyword at once, so the lists drop the keyword filter without waiting
            // for an IME search.
            searchKey("")
        }
        // Formats the picked date as a four-digit year, then month and day joined by hyphens.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        btnDate.click(scopeProvider) {
            TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
                screenOrderParams[KEY_SCREEN_DATE] = format.format(date)
                screenOrderState.onNext(screenOrderParams)
            })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setCancelText("全部日期")
                    .addOnCancelClickListener {
                        // Cancel (全部日期) writes an empty date rather than removing the key, so
                        // later emissions still contain it.
                        screenOrderParams[KEY_SCREEN_DATE] = ""
                        screenOrderState.onNext(screenOrderParams)
                    }
                    .build()
                    .show()
        }

        // Titles and fragments are parallel lists: tab i shows fragment i.
        val typeTitles = listOf(ORDER_TITLE_ALL, ORDER_TITLE_WAITING, ORDER_TITLE_BUY, ORDER_TITLE_SELL, ORDER_TITLE_EVALUATE)
        val typeFragments = listOf(
                OrderListFragment().apply {
                    arguments = bundleOf(KEY_ORDER_TYPE to ORDER_TYPE_ALL, KEY_IS_GROUP_BUYING to isGroupBuying)
                },
                OrderListFragment().apply {
                    arguments = bundleOf(KEY_ORDER_TYPE to ORDER_TYPE_WAITING, KEY_IS_GROUP_BUYING to isGroupBuying)
                },
                OrderListFragment().apply {
                    arguments = bundleOf(KEY_ORDER_TYPE to ORDER_TYPE_BUY, KEY_IS_GROUP_BUYING to isGroupBuying)
                },
                OrderListFragment().apply {
                    arguments = bundleOf(KEY_ORDER_TYPE to ORDER_TYPE_SELL, KEY_IS_GROUP_BUYING to isGroupBuying)
                },
                OrderListFragment().apply {
                    arguments = bundleOf(KEY_ORDER_TYPE to ORDER_TYPE_EVALUATE, KEY_IS_GROUP_BUYING to isGroupBuying)
                }
        )
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        // Tapping the tab at index i moves the pager to page i.
        commonNavigator.adapter = RedLineIndicatorAdapter(typeTitles) {
            view_pager.currentItem = it
        }
        top_indicator.navigator = commonNavigator
        view_pager.adapter = SimpleFragmentPagerAdapter(supportFragmentManager, typeFragments)
        // With five pages, a limit of 4 keeps every page in memory from any position.
        view_pager.offscreenPageLimit = 4
        // Keeps the indicator in step with swipes as well as taps.
        ViewPagerHelper.bind(top_indicator, view_pager)
    }

    private fun searchKey(keywords: String?) {
        KeyboardUtils.hideSoftInput(this)
        // A null keyword becomes "", so the map never holds null.
        screenOrderParams[KEY_SCREEN_KEYWORDS] = keywords ?: ""
        screenOrderState.onNext(screenOrderParams)
    }

    override fun initData() {
        // startGroup passes no type, so this is null and falls to the else branch, page 0. For
        // example, ORDER_TYPE_SELL ("4") selects index 3.
        val type = intent.getStringExtra(KEY_ORDER_TYPE)
        // Indexes must match the order of typeTitles and typeFragments.
        val currentIndex = when (type) {
            ORDER_TYPE_ALL -> 0
            ORDER_TYPE_WAITING -> 1
            ORDER_TYPE_BUY -> 2
            ORDER_TYPE_SELL -> 3
            ORDER_TYPE_EVALUATE -> 4
            else -> 0
        }
        view_pager.currentItem = currentIndex
    }

    override fun getLayoutId(): Int = R.layout.activity_order
    override fun getToolbarTitle(): String = "我的订单"
    override fun getMultiStateReplaceView(): View? = null

    companion object {
        /**
         * Keys in screenOrderParams.
         */
        const val KEY_SCREEN_KEYWORDS = "keywords"
        const val KEY_SCREEN_DATE = "createdTime"

        fun start(context: Context, orderType: String) {
            // Opens on the page matching orderType, with group buying off.
            context.startActivity<OrderActivity>((KEY_ORDER_TYPE to orderType))
        }

        fun startGroup(context: Context) {
            // Opens on the first page with group buying on.
            context.startActivity<OrderActivity>((KEY_IS_GROUP_BUYING to true))
        }
    }
}
