/*
 * Runs a pull-to-refresh, load-more list screen, where subclasses supply the view model and
 * adapter. initView creates the members in a fixed order, then binds the RecyclerView, connects
 * the refresh and load-more gestures to the view model, and subscribes to its layout-state and
 * data streams on the UI scheduler. All subscriptions are tied to scopeProvider through
 * AutoDispose. initData starts the first load, and results come back through onListLoadCompleted.
 */
package com.mx.draberex.ui.list

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mx.draberex.R
import com.mx.draberex.ext.RxSchedulers
import com.mx.draberex.ext.loadMores
import com.mx.draberex.ext.refreshes
import com.mx.draberex.ext.renderState
import com.mx.draberex.ui.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose

/**
 * @ Description: 带统一刷新头的加载更多列表
 */
abstract class BaseListActivity<T, VM : BaseListViewModel<T>> :
    BaseActivity() {

    lateinit var mViewModel: VM
        protected set
    protected lateinit var mAdapter: BaseQuickAdapter<T, out BaseViewHolder>
    protected lateinit var mRecyclerView: RecyclerView
    protected lateinit var mRefreshLayout: SmartRefreshLayout
    protected lateinit var mLayoutManager: RecyclerView.LayoutManager

    override fun getLayoutId(): Int {
        return R.layout.activity_simple_list
    }

    override fun initView() {
        // These assignments must run before the init calls below, because those calls read the
        // lateinit fields and would throw if any were unset.
        mViewModel = obtainViewModel()
        mAdapter = obtainAdapter()
        mLayoutManager = obtainLayoutManager()
        mRecyclerView = obtainRecyclerView()
        mRefreshLayout = obtainRefreshView()
        initRecyclerView()
        initRefreshLayout()
        observeDataList()
    }

    /**
     * Looks up refreshLayout directly, so overriding obtainRefreshView does not change which view
     * this returns.
     */
    override fun getMultiStateReplaceView(): View {
        //返回自定义异常页面替换的view
        return findViewById(R.id.refreshLayout)
    }

    abstract fun obtainAdapter(): BaseQuickAdapter<T, out BaseViewHolder>

    abstract fun obtainViewModel(): VM

    protected open fun observeDataList() {
        //列表刷新数据监听
        mViewModel.observeRefreshLayoutState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Feeds both the refresh and load-more states into the layout at once.
                mRefreshLayout.renderState(it.refreshState, it.loadMoreState)
            }
        //列表数据监听
        mViewModel.observeRefreshDataState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(this::onListLoadCompleted)
    }

    override fun initData() {
        // The first load passes false, while a pull gesture passes true.
        mViewModel.refreshData(false)
    }

    /**
     * 初始化RecyclerView
     * 可自定义布局管理器
     */
    protected open fun initRecyclerView() {
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.adapter = mAdapter
    }

    /**
     * 初始化RefreshLayout
     * 可以在子类里初始化一些自己的配置
     */
    protected open fun initRefreshLayout() {
        //禁止越界拖动
        mRefreshLayout.setEnableOverScrollDrag(false)
        //关闭越界回弹功能
        mRefreshLayout.setEnableOverScrollBounce(false)
        mRefreshLayout.refreshes()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { mViewModel.refreshData(true) }
        mRefreshLayout.loadMores()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { mViewModel.getNextPage() }
    }

    /**
     * 获得布局管理器，可自定义不同的布局管理器
     */
    protected open fun obtainLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    protected open fun obtainRefreshView(): SmartRefreshLayout {
        return findViewById(R.id.refreshLayout)
    }

    protected open fun obtainRecyclerView(): RecyclerView {
        return findViewById(R.id.recycler_view)
    }

    protected open fun onListLoadCompleted(data: RefreshPageData<T>) {
        // Page 1 replaces the whole list, so a refresh after three loaded pages drops the old
        // items. Any other page number appends its items. The ArrayList copy gives the adapter its
        // own list, which later addData calls extend.
        if (data.pageNum == 1) {
            mAdapter.setNewInstance(ArrayList(data.data))
        } else {
            mAdapter.addData(data.data)
        }
    }

}
