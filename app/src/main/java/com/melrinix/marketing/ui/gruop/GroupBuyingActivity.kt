/*
 * Screen for group buying: the user's own group buys in a list at the top, three tabbed fragments
 * filtered by GroupBuyingStatus below, and pull-to-refresh that reloads through
 * GroupBuyingViewModel. initView builds the toolbar, buttons, list and pager and stores the view
 * model. initData then subscribes to the view model's list and starts the first refresh, so it
 * relies on initView having run. Each refresh updates GroupBuyingDateHelper before asking the view
 * model to load. The activity stays on the global event bus from initView until onDestroy and
 * refreshes again on EventEditGroupBuyingCar.
 */
package com.melrinix.marketing.ui.gruop

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventEditGroupBuyingCar
import com.melrinix.marketing.ui.auth.authClick
import com.melrinix.marketing.ui.gruop.adapter.MyGroupBuyingAdapter
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.color
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.ui.list.SimpleSpaceItemDecoration
import com.mx.draberex.utils.SimpleFragmentPagerAdapter
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_group_buying.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class GroupBuyingActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_group_buying
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getToolbarTitle(): String? {
        return "优选团购"
    }

    private val myGroupAdapter = MyGroupBuyingAdapter()
    private lateinit var mViewModel: GroupBuyingViewModel

    /**
     * True until the first list emission; that emission leaves the refresh indicator alone, and
     * every later one finishes it.
     */
    private var isInitialData = true

    override fun initView() {
        MxGlobal.bus.register(this)
        initToolbar {
            right1 {
                val view = this as TextView
                view.setTextColor(color("#555555"))
                view.text = "历史"
                setViewVisible()
                setOnClickListener { startActivity<GroupBuyingHistoryActivity>() }
            }
        }
        val viewModel = ViewModelProvider(this).get(GroupBuyingViewModel::class.java)
        renderMultiState(viewModel)
        renderDialogState(viewModel)
        this.mViewModel = viewModel
        // Starting a group buy goes through authClick, while opening the user's own group buys
        // uses a plain click.
        btn_start_group.authClick(scopeProvider) {
            startActivity<GroupBuyingSelectActivity>()
        }
        btn_my_group.click(scopeProvider) {
            startActivity<MyGroupBuyingActivity>()
        }
        rvMyGroup.layoutManager = LinearLayoutManager(this)
        rvMyGroup.adapter = myGroupAdapter
        rvMyGroup.addItemDecoration(
            SimpleSpaceItemDecoration(
                this,
                RecyclerView.VERTICAL,
                px(8f),
                showHeader = true,
                showFooter = false
            )
        )

        val fragmentManager = supportFragmentManager
        val pageList = listOf(
            GroupBuyingSimpleShowFragment.instance(GroupBuyingStatus.TOTAL),
            GroupBuyingSimpleShowFragment.instance(GroupBuyingStatus.STARTING),
            GroupBuyingSimpleShowFragment.instance(GroupBuyingStatus.PREPARE)
        )
        val titleList = listOf(
            GroupBuyingStatus.TOTAL.title,
            GroupBuyingStatus.STARTING.title,
            GroupBuyingStatus.PREPARE.title
        )
        val pagerAdapter = SimpleFragmentPagerAdapter(
            fragmentManager,
            pageList, titleList
        )
        viewPager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewPager)

        refreshLayout.setEnableLoadMore(false)

        // Load more is off, so this listener is the only reload path here; updateToday always runs
        // before loadData.
        refreshLayout.setOnRefreshListener {
            GroupBuyingDateHelper.updateToday()
            mViewModel.loadData()
        }
    }

    override fun initData() {
        mViewModel.observeMyGroupList().toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                if (!isInitialData) {
                    refreshLayout.finishRefresh()
                }
                isInitialData = false
                // An empty list hides both the header block and the list and also clears the
                // adapter, so old rows are not kept behind the hidden views.
                if (it.isEmpty()) {
                    layout_my_group.setViewGone()
                    rvMyGroup.setViewGone()
                    myGroupAdapter.setList(listOf())
                } else {
                    layout_my_group.setViewVisible()
                    rvMyGroup.setViewVisible()
                    myGroupAdapter.setList(it)
                }
            }

        // Shows the refresh indicator and fires the refresh listener for the first load; the
        // subscription above is already in place by then.
        refreshLayout.autoRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupBuyingEdit(event: EventEditGroupBuyingCar) {
        refreshLayout.autoRefresh()
    }

}
