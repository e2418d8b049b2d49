/*
 * Lists car sources for the search screen and reloads them from two inputs: keywords from the
 * activity-scoped SearchResultViewModel and filter changes from the SourceScreenView. Both inputs
 * are merged into the list view model's params map before loading, and the view model's screen
 * model in turn configures that screen view.
 */
package com.melrinix.marketing.ui.search

import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.melrinix.marketing.ui.source.SourceScreenView
import com.melrinix.marketing.ui.source.adapter.SourceAdapter
import com.melrinix.marketing.ui.source.adapter.SourceListViewModel
import com.melrinix.marketing.ui.source.model.SourceListRepo
import com.melrinix.marketing.ui.source.model.SourceListViewModelFactory
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListFragment
import com.uber.autodispose.AutoDispose.autoDisposable

/**
 * isSpecial true 优选车辆， false资源库车辆
 */
class SearchSourceFragment : BaseListFragment<SimpleCar, SourceListViewModel>() {


    private var isSpecial: Boolean = false
    private lateinit var mScreenView: SourceScreenView

    /**
     * The view model is built with a factory around a new SourceListRepo and scoped to this
     * fragment, so each tab keeps its own list state.
     */
    override fun obtainViewModel(): SourceListViewModel {
        return ViewModelProvider(
            this,
            SourceListViewModelFactory(
                SourceListRepo()
            )
        ).get(SourceListViewModel::class.java).also {
            renderMultiState(it)
            renderDialogState(it)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_source
    }

    override fun initView(parentView: View) {
        super.initView(parentView)
        mScreenView = parentView.findViewById(R.id.layout_screen)
        // Keyword pushes call the base initData directly, so they load even with an empty keyword,
        // unlike filter changes, which go through the override below.
        ViewModelProvider(requireActivity()).get(SearchResultViewModel::class.java)
            .observeSearchKeywords()
            .toMain()
            .`as`(autoDisposable(scopeProvider))
            .subscribe{
                mScreenView.refreshSearchKey(it)
                mViewModel.putParams("keywords" to it)
                super.initData()
            }
        arguments?.let {
            isSpecial = it.getBoolean("special")
            // Only the special instance adds the isSpecialCar filter, and the other instance
            // leaves it absent.
            if (isSpecial){
                mViewModel.putParams("isSpecialCar" to "1")
            }
        }
        mScreenView.initSearchFragmentType(isSpecial)
        // skip(1) drops the first emission, so only later filter edits reload, and putAll
        // overwrites any matching param keys.
        mScreenView.observeScreenParamsState()
            .skip(1)
            .toMain()
            .`as`(autoDisposable(scopeProvider))
            .subscribe {
                mViewModel.getParams().putAll(it)
                initData()
            }

        mViewModel.observeScreenModel()
            .toMain()
            .`as`(autoDisposable(scopeProvider))
            .subscribe {
                mScreenView.initSourceScreenModel(0, it)
            }
    }

    override fun initData() {
        // Filter changes load only once a keyword is set. For example, with keywords absent or
        // empty, changing a filter updates params but fetches nothing.
        val keywords = mViewModel.getParams()["keywords"]

        if (!keywords.isNullOrEmpty())
        super.initData()
    }

    override fun obtainAdapter(): BaseQuickAdapter<SimpleCar, out BaseViewHolder> {
        return SourceAdapter().apply {
            // Opens the detail screen for the tapped car by its data_id.
            setOnItemClickListener { _, _, position ->
                val car = getItem(position)
                SourceDetailActivity.start(requireContext(), car.data_id)
            }
        }
    }
}
