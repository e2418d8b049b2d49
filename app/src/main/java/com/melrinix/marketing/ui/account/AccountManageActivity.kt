/*
 * Shows a list of child accounts and lets the user open account creation, toggle a per-row switch,
 * or delete a row after confirmation. Every user action goes to the view model, which publishes
 * AccountManageState objects; the activity receives them on the main thread and applies each
 * non-null field to the adapter. The first load and pull-to-refresh both call loadList, differing
 * only in the boolean flag. The activity is registered on the event bus from initView until
 * onDestroy, and an account-created event reloads the list.
 */
package com.melrinix.marketing.ui.account

import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventCreateAccountSuccess
import com.melrinix.marketing.ui.account.adapter.AccountManageAdapter
import com.melrinix.marketing.widget.showTipDialog
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.color
import com.mx.draberex.ext.refreshes
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewVisible
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_account_manage.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class AccountManageActivity : BaseActivity() {

    private val mAdapter = AccountManageAdapter()

    /**
     * Assigned in initView; initData, the refresh subscription and the click handlers all depend
     * on that having happened first.
     */
    private lateinit var mViewModel: AccountManageViewModel

    override fun getLayoutId(): Int = R.layout.activity_account_manage

    override fun getToolbarTitle(): String? = "账号管理"

    override fun getMultiStateReplaceView(): View = findViewById<SmartRefreshLayout>(R.id.refreshLayout)

    override fun initView() {
        MxGlobal.bus.register(this)
        // Scoped to this activity, so the same view model instance survives configuration changes.
        mViewModel = ViewModelProvider(this).get(AccountManageViewModel::class.java)
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)

        initToolbar {
            right1 {
                val textView = this as TextView
                textView.text = "添加"
                textView.setTextColor(color(R.color.black_33))
                setViewVisible()
                setOnClickListener {
                    startActivity<CreateAccountActivity>()
                }
            }
        }

        refreshLayout.setEnableLoadMore(false)
        // Each refresh gesture reloads with true; the subscription is disposed through
        // scopeProvider, so it stops with the activity's lifecycle.
        refreshLayout.refreshes()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    mViewModel.loadList(true)
                }

        // Both branches pass the clicked row position, which the view model later echoes back as
        // changeItem or deleteItem.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id) {
                R.id.switch_auth1 -> {
                    mViewModel.changePortShow(position, (view as Switch).isChecked)
                }
                com.example.parallel_import_car.R.id.btn_del -> {
                    showTipDialog("是否确定删除该账号?", confirm = {
                        mViewModel.deleteItem(position)
                    })
                }
            }
        }


        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter

        // toMain switches delivery to the main thread before renderManageState touches the
        // adapter.
        mViewModel.observeManageState()
                .toMain()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    renderManageState(it)
                }


    }

    override fun initData() {
        mViewModel.loadList(false)
    }

    /**
     * Fields are applied independently, so one state can do several updates; for example, items
     * null, changeItem 2 and deleteItem null only redraws row 2. A non-null items also stops the
     * refresh spinner.
     */
    private fun renderManageState(state: AccountManageState) {
        if(state.items != null) {
            refreshLayout.finishRefresh()
            mAdapter.setList(state.items)
        }

        if(state.changeItem != null) {
            mAdapter.notifyItemChanged(state.changeItem)
        }

        if(state.deleteItem != null) {
            mAdapter.removeAt(state.deleteItem)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreatedAccount(event: EventCreateAccountSuccess) {
        initData()
    }
}
