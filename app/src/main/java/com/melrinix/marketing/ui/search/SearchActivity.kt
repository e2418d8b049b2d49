/*
 * Drives a search screen where the user can type a keyword or tap a history chip, a recommended
 * chip or an associated suggestion, and every one of these paths ends in searchKey. searchKey
 * saves the keyword, opens SearchResultActivity and closes this screen. initView gets a
 * SearchViewModel and subscribes to its recommend, record and associate streams, pushing each list
 * into its adapter on the main thread. Typed text is debounced before associations are requested.
 * Each Rx subscription is bound to scopeProvider through AutoDispose, and initData needs the view
 * model that only initView assigns.
 */
package com.melrinix.marketing.ui.search

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.search.adapter.AssociateAdapter
import com.melrinix.marketing.ui.search.adapter.SearchHistoryAdapter
import com.melrinix.marketing.ui.search.adapter.SearchRecommendAdapter
import com.melrinix.marketing.widget.showTipDialog
import com.google.android.flexbox.FlexboxLayoutManager
import com.jakewharton.rxbinding3.widget.textChanges
import com.mx.draberex.ext.RxSchedulers
import com.mx.draberex.ext.clicksThrottleFirst
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.ui.list.SimpleDividerItemDecoration
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_search.*

import org.jetbrains.anko.startActivity

class SearchActivity : BaseActivity() {


    private val historyAdapter = SearchHistoryAdapter()
    private val recommendAdapter = SearchRecommendAdapter()
    private val associateAdapter = AssociateAdapter()
    /**
     * Assigned only in initView, so calling initData or searchKey before initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: SearchViewModel

    override fun initView() {
        mViewModel = ViewModelProvider(this).get(SearchViewModel::class.java).also {
            renderMultiState(it)
            renderDialogState(it)
        }

        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var handled = false
                // Only the keyboard's search action is consumed; any other action returns false so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handled = true
                    searchKey(etSearch.text.toString())
                }
                return handled
            }
        })


        historyAdapter.setOnItemClickListener { adapter, view, position ->
            searchKey(historyAdapter.getItem(position))
        }
        with(rvHistory) {
            // Flexbox wraps the keyword chips into as many rows as they need instead of one
            // scrolling line.
            layoutManager = FlexboxLayoutManager(this@SearchActivity)
            adapter = historyAdapter
        }
        recommendAdapter.setOnItemClickListener { adapter, view, position ->
            searchKey(recommendAdapter.getItem(position))
        }
        with(rvRecommend) {
            layoutManager = FlexboxLayoutManager(this@SearchActivity)
            adapter = recommendAdapter
        }
        with(rvAssociate) {
            layoutManager = LinearLayoutManager(this@SearchActivity)
            adapter = associateAdapter

            val dividerItemDecoration = SimpleDividerItemDecoration(
                this@SearchActivity,
                DividerItemDecoration.VERTICAL,
                true
            )
            dividerItemDecoration.setDrawable(
                getDrawable(R.drawable.divider_compare_content_h)!!
            )
            addItemDecoration(dividerItemDecoration)
        }

        associateAdapter.setOnItemClickListener { _, _, position ->
            searchKey(associateAdapter.getItem(position))
        }

        // Fetch associated keywords once typing pauses
        etSearch.textChanges()
            .skipInitialValue()
            .debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // This runs for empty text too, so clearing the field still asks the view model
                // for associations of an empty string. Because of the 300 ms debounce, typing a
                // then b within 300 ms sends a single request for ab.
                mViewModel.getSearchAssociate(it.toString())
                if (TextUtils.isEmpty(it)) {
                    btn_clear_search.setViewGone()
                } else {
                    btn_clear_search.setViewVisible()
                }
            }

        // Setting the text to null goes through textChanges, so after the debounce the clear
        // button hides itself.
        btn_clear_search.setOnClickListener { etSearch.text = null }

        // The throttle makes a quick double tap start only one search and one
        // SearchResultActivity.
        btnSearch.clicksThrottleFirst()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                searchKey(etSearch.text.toString())
            }
        btnRemoveAll.clicksThrottleFirst()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // deleteAllRecord runs only from the dialog's confirm callback, so dismissing the
                // dialog keeps the history.
                showTipDialog("是否确定删除历史记录?") {
                    mViewModel.deleteAllRecord()
                }
            }
        mViewModel.observeSearchRecommend()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                recommendAdapter.setList(it)
            }

        mViewModel.observeSearchRecord()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The title and the list are hidden together when the list is empty, so an empty
                // history leaves no bare heading.
                if (it.isEmpty()) {
                    layout_history_title.setViewGone()
                    rvHistory.setViewGone()
                } else {
                    layout_history_title.setViewVisible()
                    rvHistory.setViewVisible()
                }
                historyAdapter.setList(it)
            }

        mViewModel.observeAssociateList()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The suggestion list is shown only while the view model returns matches for the
                // current text.
                if (it.isEmpty()) {
                    rvAssociate.setViewGone()
                } else {
                    rvAssociate.setViewVisible()
                }
                associateAdapter.setList(it)
            }
    }

    override fun initData() {
        // Loads the saved history that the record subscription above displays.
        mViewModel.getRecord()
    }

    private fun searchKey(keywords: String?) {
        // Null or empty input only shows a short toast. A keyword of spaces is not empty, so it is
        // still searched and saved.
        if (keywords.isNullOrEmpty()) {
            ToastUtils.showShort("请输入搜索关键字")
            return
        }
        KeyboardUtils.hideSoftInput(this)

        // The keyword is saved before navigating, and finish removes this screen so going back
        // from the results skips it.
        mViewModel.addSearchRecord(keywords)
        startActivity<SearchResultActivity>("key" to keywords)
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_search


    override fun getToolbarTitle(): String? {
        return null
    }


    /**
     * Returning null means no view is given for multi-state replacement.
     */
    override fun getMultiStateReplaceView(): View? = null
}
