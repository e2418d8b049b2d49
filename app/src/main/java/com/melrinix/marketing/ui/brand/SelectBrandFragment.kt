/*
 * Shows a brand list grouped under letter headers, with a side index bar for jumping between
 * letters, backed by a SelectBrandViewModel shared at activity scope. initView wires up the
 * RecyclerView, the row click handler and the index bar, then subscribes to the view model's brand
 * state. initData asks the view model to load. Each emitted BrandListState replaces the adapter's
 * rows and gives the index bar its letters. Tapping a non-header row writes that brand into the
 * view model's selection.
 */
package com.melrinix.marketing.ui.brand

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.brand.adapter.BrandSectionAdapter
import com.melrinix.marketing.widget.SideIndexBar
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose

class SelectBrandFragment : BaseFragment() {
    private lateinit var mViewModel: SelectBrandViewModel
    private val mAdapter = BrandSectionAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_select_brand

    override fun getMultiStateReplaceView(): View =
        requireView().findViewById<RecyclerView>(R.id.recyclerView)


    override fun initView(parentView: View) {
        // Scoped to the activity, so whatever else in that activity reads this view model sees the
        // same instance and the same selection.
        mViewModel = ViewModelProvider(requireActivity()).get(SelectBrandViewModel::class.java)
        renderMultiState(mViewModel)
        val layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            this.layoutManager = layoutManager
            this.adapter = mAdapter
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            // Header rows are only letter dividers, so taps on them change nothing.
            if (!item.isHeader) {
                mViewModel.selectBrand = item
            }
        }
        requireView().findViewById<SideIndexBar>(R.id.sideBar)
            .setOverlayTextView(requireView().findViewById<TextView>(R.id.tv_index))
        requireView().findViewById<SideIndexBar>(R.id.sideBar)
            .setOnIndexChangedListener { letter, position ->
                val indexPosition = mViewModel.findLetterPosition(letter)
                // -1 means the letter has no group in the list. Offset 0 puts that group's header
                // row at the very top.
                if (indexPosition != -1) {
                    layoutManager.scrollToPositionWithOffset(indexPosition, 0)
                }
            }

        // brandState is a PublishSubject, so this subscription has to exist before loadBrand emits
        // or that list is lost. AutoDispose ends it with the fragment's scope.
        mViewModel.observeBrandState()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { renderBrand(it) }
    }

    override fun initData() {
        mViewModel.loadBrand()
    }


    private fun renderBrand(state: BrandListState) {
        mAdapter.setList(state.items)
        // The index bar is shown only once brand data has arrived.
        requireView().findViewById<SideIndexBar>(R.id.sideBar).setViewVisible()
        requireView().findViewById<SideIndexBar>(R.id.sideBar).setIndexItems(state.letterItems)
    }
}
