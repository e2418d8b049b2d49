/*
 * Shows a paged article list with a horizontal row of article types above it; picking a type
 * reloads the list filtered by that type. The view model's type-list stream fills the type
 * adapter. Each type click writes the chosen type into the list params, marks it selected and
 * starts a refresh. List rows are drawn by a binder adapter that picks a view binder from each
 * item's class.
 */
package com.melrinix.marketing.ui.home

import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.home.adapter.ArticleTypeAdapter
import com.melrinix.marketing.ui.home.adapter.HomeNewsMultiImg
import com.melrinix.marketing.ui.home.adapter.HomeNewsSingleImg
import com.melrinix.marketing.ui.home.adapter.NewsMultiImgViewBinder
import com.melrinix.marketing.ui.home.adapter.NewsSingleImgViewBinder
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListActivity
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_article.*
import kotlinx.android.synthetic.main.header_article_type.view.*

/**
 * 文章列表
 */
class ArticleActivity : BaseListActivity<Any, ArticleViewModel>() {

    // Backing list handed to the type adapter; it starts empty and is filled through setList when
    // a type bean arrives.
    private val articleTypes = mutableListOf<String>()
    private val articleTypeAdapter = ArticleTypeAdapter(articleTypes, null)

    override fun initView() {
        super.initView()
        // AutoDispose ends this subscription with the activity's scope, so the stream does not
        // outlive the screen.
        mViewModel.observeTypeListState()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                articleTypeAdapter.setList(it.data_article_type_list)
            }
        rvType.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvType.adapter = articleTypeAdapter
        // The type goes into the list params under KEY_ARTICLE_TYPE, which
        // ArticleViewModel.getList sends with the article request, so the refresh started here
        // reloads with the new filter.
        articleTypeAdapter.setOnItemClickListener { adapter, view, position ->
            val type = articleTypeAdapter.getItem(position)
            mViewModel.putParams(KEY_ARTICLE_TYPE to type)
            articleTypeAdapter.updateCurrentType(type)
            mRefreshLayout.autoRefresh()
        }
    }

    override fun obtainViewModel(): ArticleViewModel {
        return ViewModelProvider(this).get(ArticleViewModel::class.java).apply {
            renderMultiState(this)
            renderDialogState(this)
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<Any, out BaseViewHolder> {
        // Rows are matched to binders by exact class, and ArticleViewModel.getList emits only
        // HomeNewsSingleImg rows.
        return BaseBinderAdapter().run {
            addItemBinder(HomeNewsSingleImg::class.java, NewsSingleImgViewBinder())
            addItemBinder(HomeNewsMultiImg::class.java, NewsMultiImgViewBinder())
            this
        }
    }

    private fun initHeader(adapter: BaseBinderAdapter) {
        val header = LayoutInflater.from(this).inflate(R.layout.header_article_type, null)
        header.rvType.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        header.rvType.adapter = articleTypeAdapter
        articleTypeAdapter.setOnItemClickListener { adapter, view, position ->
            val type = articleTypeAdapter.getItem(position)
            mViewModel.putParams(KEY_ARTICLE_TYPE to type)
            articleTypeAdapter.updateCurrentType(type)
            mRefreshLayout.autoRefresh()
        }
        adapter.addHeaderView(header)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_article
    }

    override fun getToolbarTitle(): String {
        return "车讯动态"
    }
}

/**
 * Shared key for the type filter, read by ArticleViewModel.getList.
 */
const val KEY_ARTICLE_TYPE = "article_type"
