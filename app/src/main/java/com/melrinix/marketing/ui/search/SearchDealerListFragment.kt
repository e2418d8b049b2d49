/*
 * Lists dealers that match the current search keywords and opens a dealer's shop on tap. Keywords
 * arrive from the activity-scoped SearchResultViewModel, are stored as the "keywords" param, and
 * trigger the base load, while initData skips loading as long as no keywords are set.
 */
package com.melrinix.marketing.ui.search

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.ui.dealer.adapter.SimpleDealer
import com.melrinix.marketing.ui.dealer.adapter.SimpleDealerAdapter
import com.melrinix.marketing.ui.shop.ShopActivity
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListFragment
import com.uber.autodispose.AutoDispose
import io.reactivex.functions.Consumer

class SearchDealerListFragment : BaseListFragment<SimpleDealer, SearchDealerListViewModel>() {

    override fun initView(parentView: View) {
        super.initView(parentView)
        val searchResultViewModel =
            ViewModelProvider(requireActivity()).get(SearchResultViewModel::class.java)
        searchResultViewModel.observeSearchKeywords()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                mViewModel.putParams("keywords" to it)
                // Goes to the base load directly, so even an empty keyword string triggers a
                // request from here.
                super.initData()
            })
    }

    override fun initData() {
        val keywords = mViewModel.params["keywords"]
        if (keywords.isNullOrEmpty()) {
            // 当没有符合搜索条件的搜索关键字时，不需要主动请求数据
            return
        }
        super.initData()
    }


    override fun obtainViewModel(): SearchDealerListViewModel {
        return ViewModelProvider(this).get(SearchDealerListViewModel::class.java).also {
            renderMultiState(it)
            renderDialogState(it)
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<SimpleDealer, out BaseViewHolder> {
        val mAdapter = SimpleDealerAdapter()
        mAdapter.setOnItemClickListener { _, view, position ->
            val item = mAdapter.getItem(position)
            // Only a dealer whose data_is_active is exactly "1" reacts; a tap on any other dealer
            // does nothing.
            if (item.data_is_active == "1") {
                ShopActivity.start(requireContext(), item.data_dealer_id)
                // Finishing the hosting search activity means that going back from the shop does
                // not return to these results.
                requireActivity().finish()
            }
        }
        return mAdapter
    }
}
