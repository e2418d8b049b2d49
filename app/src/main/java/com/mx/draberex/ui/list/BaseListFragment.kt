/*
 * Binds a view model's paged list to a RecyclerView inside a SmartRefreshLayout. initView gets the
 * view model, layout manager, RecyclerView and refresh layout from overridable factories. It then
 * subscribes on the UI scheduler to refresh-layout state, and to page data only while hasLoadData
 * is false; AutoDispose ties each subscription to scopeProvider. Pull-to-refresh runs
 * onPullRefresh and then refreshData(true), load-more calls getNextPage, and initData starts the
 * first load with refreshData(false).
 */
package com.mx.draberex.ui.list

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mx.draberex.R
import com.mx.draberex.ext.loadMores
import com.mx.draberex.ext.refreshes
import com.mx.draberex.ext.renderState
import com.mx.draberex.ext.RxSchedulers
import com.mx.draberex.ui.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose

abstract class BaseListFragment<T, VM : BaseListViewModel<T>> : BaseFragment() {
    lateinit var mViewModel: VM
        protected set
    protected lateinit var mLayoutManager: RecyclerView.LayoutManager
    protected lateinit var mAdapter: BaseQuickAdapter<T, out BaseViewHolder>
    protected lateinit var mRecyclerView: RecyclerView
    lateinit var mRefreshLayout: SmartRefreshLayout
        protected set

    override fun getLayoutId() = R.layout.fragment_simple_list

    abstract fun obtainViewModel(): VM
    /**
     * Multi-state views replace the refresh layout, found by the same id that obtainRefreshView
     * uses.
     */
    override fun getMultiStateReplaceView(): View? {
        return mRootView.findViewById(R.id.refreshLayout)
    }
    override fun initView(parentView: View) {
        mViewModel = obtainViewModel()
        mLayoutManager = obtainLayoutManager()
        mRecyclerView = obtainRecyclerView()
        mRefreshLayout = obtainRefreshView()
        // The adapter and the page-data subscription are created only while hasLoadData is false;
        // otherwise the adapter already held in mAdapter is kept.
        if (!hasLoadData) {
            mAdapter = obtainAdapter()
            mViewModel.observeRefreshDataState()
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe { data ->
                    onListLoadCompleted(data)
                }
        }

        // Must run after mAdapter is assigned, because initRecyclerView attaches mAdapter to the
        // RecyclerView.
        initRecyclerView()
        initRefreshLayout()
        //显示列表状态
        mViewModel.observeRefreshLayoutState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { state ->
                mRefreshLayout.renderState(state.refreshState, state.loadMoreState)
            }
    }
    protected open fun observeDataList() {
        //显示列表状态
        mViewModel.observeRefreshLayoutState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { state ->
                mRefreshLayout.renderState(state.refreshState, state.loadMoreState)
            }

        mViewModel.observeRefreshDataState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { data ->
                onListLoadCompleted(data)
            }
    }

    override fun lazyLoad() {

    }

    override fun initData() {
        // The first load passes false, while a pull refresh passes true.
        mViewModel.refreshData(false)
    }

    protected open fun initRecyclerView() {
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.adapter = mAdapter
    }

    protected open fun initRefreshLayout() {
        mRefreshLayout.setEnableOverScrollDrag(false)
        mRefreshLayout.setEnableOverScrollBounce(false)
        // On each refresh gesture the subclass hook runs before the view model reloads the data.
        mRefreshLayout.refreshes()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                onPullRefresh()
                mViewModel.refreshData(true)
            }
        // Each load-more gesture asks the view model for the next page; its result comes back
        // through onListLoadCompleted.
        mRefreshLayout.loadMores()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { mViewModel.getNextPage() }
    }

    protected open fun obtainLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(activity)

    protected open fun obtainRefreshView(): SmartRefreshLayout = mRootView.findViewById(R.id.refreshLayout)

    protected open fun obtainRecyclerView(): RecyclerView = mRootView.findViewById(R.id.recycler_view)

    abstract fun obtainAdapter(): BaseQuickAdapter<T, out BaseViewHolder>

    /**
     * Page 1 replaces the adapter contents, for example after a pull refresh; page 3 appends its
     * items after those already shown. The page items are copied with toMutableList because
     * setNewInstance takes a mutable list.
     */
    protected open fun onListLoadCompleted(data: RefreshPageData<T>) {
        if (data.pageNum == 1) {
            //绘制第一页数据
            mAdapter.setNewInstance(data.data.toMutableList())
        } else {
            //绘制增量数据
            mAdapter.addData(data.data)
        }

    }

    protected open fun onPullRefresh(){

    }
}
