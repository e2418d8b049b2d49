/*
 * Shows a paged list of either regular or group-buying orders, chosen by fragment arguments that
 * are stored as string params on the list view model. The list reloads through initData in two
 * ways: when the hosting OrderActivity emits new filter params, and when an EventOrderInfo arrives
 * on the global bus. Bus registration in initView is paired with unregistration in onDestroyView.
 * Tapping a row opens the order detail screen for that row's trade number.
 */
package com.melrinix.marketing.ui.order2

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.ui.order.OrderActivity
import com.melrinix.marketing.ui.order2.adapter.OrderBean2
import com.melrinix.marketing.ui.order2.adapter.OrderListAdapter2
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListFragment
import com.uber.autodispose.AutoDispose
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderListFragment : BaseListFragment<OrderBean2, OrderListViewModel>() {

    private var isGroupBuying = false

    override fun initView(parentView: View) {
        super.initView(parentView)
        // Missing arguments fall back to a regular order list of type "0".
        isGroupBuying = arguments?.getBoolean("group_buying") ?: false
        val orderType = arguments?.getString("orderType") ?: "0"
        // Both values are stored as strings, so the flag becomes "true" or "false", which
        // OrderListViewModel.getList compares against.
        mViewModel.putParams(
            "orderType" to orderType,
            "group_buying" to isGroupBuying.toString()
        )
        // This must stay paired with the unregister call in onDestroyView, or events would reach a
        // fragment whose view is gone.
        MxGlobal.bus.register(this)

        val activity = requireActivity()
        if (activity is OrderActivity) {
            // Reload the list whenever the hosting activity applies new filters
            activity.observeScreenOrder().toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                // putAll merges the filters over the existing params. Keys the filter map omits,
                // such as orderType, keep their earlier values.
                mViewModel.params.putAll(it)
                initData()
            })
        }
    }

    override fun obtainViewModel(): OrderListViewModel {
        return ViewModelProvider(this).get(OrderListViewModel::class.java).also {
            // The multi-state and dialog renderers are attached as soon as the view model is
            // created, before any list request runs.
            renderMultiState(it)
            renderDialogState(it)
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<OrderBean2, BaseViewHolder> {
        return OrderListAdapter2().apply {
            setOnItemClickListener { _, _, position ->
                OrderDetailActivity.start(requireActivity(), getItem(position).data_out_trade_no)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MxGlobal.bus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderHandleEvent(event: EventOrderInfo) {
        // Any order change event reloads the list with the current params, whichever order the
        // event refers to.
        initData()
    }
}
