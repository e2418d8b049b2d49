/*
 * Shows every brand as a list grouped under letter headers, with a side letter index,
 * pull-to-refresh and a search button. initData asks SourceViewModel for brands, and the view
 * model emits a SourceBrandState through observeBrandState. renderBrand then fills the adapter and
 * the side bar from that state. A pull hides the side bar and reloads, and the next emitted state
 * shows it again. mViewModel is a lateinit set in initView, so initView must run before initData
 * or any render.
 */
package com.melrinix.marketing.ui.home

import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.search.SearchActivity
import com.melrinix.marketing.ui.source.SourceBrandState
import com.melrinix.marketing.ui.source.SourceListActivity
import com.melrinix.marketing.ui.source.SourceViewModel
import com.melrinix.marketing.ui.source.adapter.BrandSectionAdapter
import com.melrinix.marketing.utils.AppLogHelper
import com.mx.draberex.ext.click
import com.mx.draberex.ext.refreshes
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.scwang.smart.refresh.header.ClassicsHeader
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_hot_brand.*
import org.jetbrains.anko.startActivity

class HotBrandActivity : BaseActivity() {

    /**
     * One adapter, shared by the RecyclerView, the item click listener and renderBrand.
     */
    private val mAdapter = BrandSectionAdapter()

    private lateinit var mViewModel: SourceViewModel

    override fun initView() {
        mViewModel = getViewModel<SourceViewModel>().apply {
            renderMultiState()
            renderDialogState()
        }

        val header = ClassicsHeader(this)
        header.setTextSizeTitle(12f)
        header.setTextSizeTime(10f)
        refreshLayout.setRefreshHeader(header)
        // Load-more is off, so the whole brand list arrives in one load.
        refreshLayout.setEnableLoadMore(false)
        // Each pull hides the side bar and reloads with true, while the first load in initData
        // passes false; renderBrand makes the bar visible again.
        refreshLayout.refreshes().toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
                sideBar.setViewGone()
                mViewModel.loadSourceBrand(true)
            }


        // Kept as a local so the side bar listener can scroll it directly.
        val layoutManager = LinearLayoutManager(this)
        recyclerView.run {
            this.layoutManager = layoutManager
            this.adapter = mAdapter
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            val brand = mAdapter.getItem(position)
            // Header rows are letter titles, so clicks on them are ignored.
            if (!brand.isHeader) {
                AppLogHelper.addClickLog(
                    "INDEX",
                    "HOT_BRAND",
                    brand.data_id
                )
                SourceListActivity.start(
                    this,
                    1,
                    brand.data_name_cn,
                    null,
                    brand.data_id
                )
            }
        }

        sideBar.setOverlayTextView(tv_index)
        sideBar.setOnIndexChangedListener { letter, _ ->
            val position = mViewModel.findLetterPosition(letter)
            // -1 means no row matches the letter, so nothing scrolls; otherwise offset 0 puts that
            // row at the top, e.g. letter B found at position 7 scrolls row 7 to the top.
            if (position != -1) {
                layoutManager.scrollToPositionWithOffset(position, 0)
            }
        }

        // AutoDispose ends this subscription with the activity's scope.
        mViewModel.observeBrandState().toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                renderBrand(it)
            }

        findViewById<LinearLayout>(R.id.btn_search).click(scopeProvider) {
            startActivity<SearchActivity>()
        }

    }

    /**
     * Multi-state views such as loading or error take the place of the refresh layout.
     */
    override fun getMultiStateReplaceView() = refreshLayout

    override fun initData() {
        mViewModel.loadSourceBrand(false)
    }

    private fun renderBrand(state: SourceBrandState) {
        // Ending the refresh first stops the header spinner whenever any state arrives.
        refreshLayout.finishRefresh()
        // setList replaces the whole list, headers included.
        mAdapter.setList(state.items)
        sideBar.setViewVisible()
        sideBar.setIndexItems(state.letterItems)
    }

    override fun getToolbarTitle(): String {
        return "全部品牌"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_hot_brand
    }
}
