/*
 * Shows a pull-to-refresh list of brands grouped under letter headers, with a side letter index,
 * all backed by SourceViewModel. initView wires the view model, refresh header, list adapter,
 * index bar and search button, and initData then asks for the first load with the refresh flag
 * false. Each brand state from the view model is observed on the main thread and disposed with the
 * fragment's scope. Each state ends the refresh, replaces the list and refills the index bar,
 * which a pull hides until the next state arrives.
 */
package com.melrinix.marketing.ui.source

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.search.SearchActivity
import com.melrinix.marketing.ui.source.adapter.BrandSectionAdapter
import com.melrinix.marketing.widget.SideIndexBar
import com.gyf.immersionbar.ImmersionBar
import com.mx.draberex.ext.click
import com.mx.draberex.ext.refreshes
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity

class SourceFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_source

    /**
     * Hands the base class the refresh layout for its multi-state rendering; requireView means
     * this only works once the fragment's view exists.
     */
    override fun getMultiStateReplaceView() = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)

    private val mAdapter = BrandSectionAdapter()
    private lateinit var mViewModel: SourceViewModel

    override fun initView(parentView: View) {
        // The lateinit view model must be set here, before the render calls below and before
        // initData uses it.
        mViewModel = ViewModelProvider(this).get(SourceViewModel::class.java)
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)
        val classicsHeader = ClassicsHeader(context)
        classicsHeader.setTextSizeTitle(12f)
        classicsHeader.setTextSizeTime(10f)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(classicsHeader)
        // Only pull-to-refresh is enabled, so the list never pages.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        // Each pull hides the index bar and reloads with the flag true; the subscription is
        // disposed through scopeProvider.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).refreshes().toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            requireView().findViewById<SideIndexBar>(R.id.sideBar).setViewGone()
            mViewModel.loadSourceBrand(true)
        }
        val mLayoutManager =
            LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val data = mAdapter.getItem(position)
            // Header rows are ignored, and brand rows open SourceSeriesActivity with the "title"
            // and "brandId" extras.
            if (!data.isHeader) {
                startActivity(
                    AnkoInternals.createIntent(
                        requireActivity(),
                        SourceSeriesActivity::class.java,
                        arrayOf("title" to data.data_name_cn, "brandId" to data.data_id)
                    )
                )
            }
        }
        requireView().findViewById<SideIndexBar>(R.id.sideBar).setOverlayTextView(requireView().findViewById(R.id.tv_index))
        requireView().findViewById<SideIndexBar>(R.id.sideBar).setOnIndexChangedListener { letter, _ ->
            val position = mViewModel.findLetterPosition(letter)

            if (position != -1) {
                // An offset of 0 puts the matching row flush with the top of the list.
                mLayoutManager.scrollToPositionWithOffset(
                    position,
                    0
                )
            }
        }
        mViewModel.observeBrandState().toMain().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(::renderBrand)
        parentView.findViewById<LinearLayout>(com.example.parallel_import_car.R.id.btn_search).click(scopeProvider) {
            requireActivity().startActivity<SearchActivity>()
        }
    }

    override fun initData() {
        mViewModel.loadSourceBrand(false)
    }

    private fun loadSearchHeader() {
        // Inflating against the RecyclerView with attachToRoot false gives the row layout params
        // without attaching it, since the adapter owns header placement.
        val searchHeaderView = layoutInflater.inflate(R.layout.item_source_search, requireView().findViewById(R.id.recyclerView), false)
        searchHeaderView.findViewById<LinearLayout>(com.example.parallel_import_car.R.id.btn_search).setOnClickListener {
            requireActivity().startActivity<SearchActivity>()
        }
        mAdapter.addHeaderView(searchHeaderView)
    }

    private fun renderBrand(sourceBrandState: SourceBrandState) {
        // Finishing the refresh here also covers the first load, which did not start from a pull.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        mAdapter.setList(sourceBrandState.items)
        requireView().findViewById<SideIndexBar>(R.id.sideBar).setViewVisible()
        // Shown again after a pull hid it, with the letters taken from the same state as the list.
        requireView().findViewById<SideIndexBar>(R.id.sideBar).setIndexItems(sourceBrandState.letterItems)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the dark status bar font is set each time this fragment
        // returns.
        ImmersionBar.with(requireActivity())
            .statusBarDarkFont(true)
            .init()
    }

}
