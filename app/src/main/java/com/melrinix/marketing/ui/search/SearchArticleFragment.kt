/*
 * Shows article search results as a list that can be filtered by an article type picked from a
 * horizontal strip. Keywords come from the SearchResultViewModel, which is shared at activity
 * scope. They are stored as the "keywords" param on this fragment's own ArticleViewModel and
 * trigger a load. Picking a type stores "article_type" and reloads through the guarded initData.
 * The same ArticleViewModel also supplies the type list for the strip, and both streams end with
 * the fragment's scope provider.
 */
package com.melrinix.marketing.ui.search

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.home.ArticleViewModel
import com.melrinix.marketing.ui.home.adapter.ArticleTypeAdapter
import com.melrinix.marketing.ui.home.adapter.HomeNewsMultiImg
import com.melrinix.marketing.ui.home.adapter.HomeNewsSingleImg
import com.melrinix.marketing.ui.home.adapter.NewsMultiImgViewBinder
import com.melrinix.marketing.ui.home.adapter.NewsSingleImgViewBinder
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListFragment
import com.uber.autodispose.AutoDispose
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_search_article.*

class SearchArticleFragment : BaseListFragment<Any, ArticleViewModel>() {

    private val articleTypes: MutableList<String> = ArrayList()
    private val articleTypeAdapter = ArticleTypeAdapter(articleTypes, null)

    override fun initView(parentView: View) {
        super.initView(parentView)
        // Scoping to requireActivity() gives every search tab the same SearchResultViewModel
        // instance, so one keyword change reaches them all.
        val searchResultViewModel =
            ViewModelProvider(requireActivity()).get(SearchResultViewModel::class.java)
        searchResultViewModel.observeSearchKeywords()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                mViewModel.putParams("keywords" to it)
                // Calls the base load directly, skipping this class's keyword check and its
                // re-putting of "article_type", so whichever type was stored last stays in the
                // params.
                super.initData()
            })

        rvType.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rvType.adapter = articleTypeAdapter
        articleTypeAdapter.setOnItemClickListener { adapter, view, position ->
            val type = articleTypeAdapter.getItem(position)
            mViewModel.putParams("article_type" to type)
            articleTypeAdapter.updateCurrentType(type)
            // The override re-puts "article_type" from currentType, so updateCurrentType has to
            // run first for the two to agree; while no keywords are set, only the selection
            // changes.
            initData()
        }

        mViewModel.observeTypeListState()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                articleTypeAdapter.setList(it.data_article_type_list)
            })
    }

    override fun initData() {
        val keywords = mViewModel.params["keywords"]
        if (keywords.isNullOrEmpty()) {
            // 当没有符合搜索条件的搜索关键字时，不需要主动请求数据
            return
        }
        // With no type chosen, currentType is null and an empty string is sent, e.g. a first
        // search for "tea" sends article_type "".
        mViewModel.putParams("article_type" to (articleTypeAdapter.currentType ?: ""))
        super.initData()
    }

    override fun obtainViewModel(): ArticleViewModel {
        return ViewModelProvider(this).get(ArticleViewModel::class.java).also {
            renderMultiState(it)
            renderDialogState(it)
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<Any, out BaseViewHolder> {
        // Each item is routed to a binder by its runtime class; only HomeNewsSingleImg and
        // HomeNewsMultiImg are registered.
        return BaseBinderAdapter().apply {
            addItemBinder(HomeNewsSingleImg::class.java, NewsSingleImgViewBinder(), null)
            addItemBinder(HomeNewsMultiImg::class.java, NewsMultiImgViewBinder(), null)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_article
    }
}
