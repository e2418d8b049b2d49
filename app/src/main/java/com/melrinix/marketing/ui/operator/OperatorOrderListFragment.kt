/*
 * Lists the orders for one tab, using the orderType from its arguments. It reloads when the host
 * OperatorOrderActivity emits new filters or when an EventOrderInfo arrives on the global bus.
 * Tapping an order opens its detail screen by trade number.
 */
package com.melrinix.marketing.ui.operator

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.ui.order2.adapter.OperatorOrderListAdapter
import com.melrinix.marketing.ui.order2.adapter.OrderBean2
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListFragment
import com.uber.autodispose.AutoDispose
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OperatorOrderListFragment : BaseListFragment<OrderBean2, OperatorOrderListViewModel>() {


    override fun initView(parentView: View) {
        super.initView(parentView)
        // Falls back to "0" when no argument was supplied.
        val orderType = arguments?.getString("orderType") ?: "0"
        mViewModel.putParams("orderType" to orderType)
        // Registered here and unregistered in onDestroyView, so bus events reach the fragment only
        // while its view exists.
        MxGlobal.bus.register(this)

        val fragmentActivity = requireActivity()
        // Only this host provides filters; under any other activity the list uses orderType alone.
        if (fragmentActivity is OperatorOrderActivity) {
            fragmentActivity
                    .observeScreenOrder()
                    .toMain()
                    .`as`(AutoDispose.autoDisposable(this.getScopeProvider()))
                    .subscribe {
                        // putAll overwrites only the createdTime and keywords keys, so this tab's
                        // orderType entry survives every filter update.
                        mViewModel.getParams().putAll(it)
                        initData()
                    }
        }
    }

    override fun obtainViewModel(): OperatorOrderListViewModel {
        val viewModel = ViewModelProvider(this).get(OperatorOrderListViewModel::class.java)
        renderMultiState(viewModel)
        renderDialogState(viewModel)
        return viewModel
    }

    override fun obtainAdapter(): BaseQuickAdapter<OrderBean2, BaseViewHolder> {
        val adapter = OperatorOrderListAdapter()
        adapter.setOnItemClickListener { _, view, i ->
            val orderInfo = adapter.getItem(i)
            OperatorOrderDetailActivity.start(requireActivity(), orderInfo.data_out_trade_no)
        }
        return adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MxGlobal.bus.unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderHandleEvent(event: EventOrderInfo) {
        // Any order event reloads this tab, whichever order it concerns.
        initData()
    }

}
