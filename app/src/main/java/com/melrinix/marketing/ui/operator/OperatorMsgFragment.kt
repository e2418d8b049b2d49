/*
 * Shows a paged list of operator messages using the base list fragment, with a spacer at the top
 * sized to the status bar. Tapping a message opens the order detail screen for its trade number.
 * It also marks that message read in the list.
 */
package com.melrinix.marketing.ui.operator

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.operator.adapter.OperatorMsg
import com.melrinix.marketing.ui.operator.adapter.OperatorMsgAdapter
import com.gyf.immersionbar.ImmersionBar
import com.mx.draberex.ui.list.BaseListFragment

class OperatorMsgFragment : BaseListFragment<OperatorMsg, OperatorMsgViewModel>() {
    override fun getLayoutId(): Int = R.layout.fragment_operator_msg

    override fun initView(parentView: View) {
        super.initView(parentView)
        // Gives the fake status bar spacer the real status bar height, so the list content starts
        // below the system bar.
        view!!.findViewById<View>(R.id.fake_status_bar).layoutParams.height = ImmersionBar.getStatusBarHeight(requireActivity())
    }

    override fun obtainAdapter(): BaseQuickAdapter<OperatorMsg, out BaseViewHolder> {
        val adapter = OperatorMsgAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            val msg = adapter.getItem(position)
            OperatorOrderDetailActivity.start(requireContext(), msg.outTradeNo)
            // The read flag changes only on the in-memory item, and notifyItemChanged rebinds just
            // this row so its look updates.
            msg.isRead = "1"
            adapter.notifyItemChanged(position)
        }
        return adapter
    }

    override fun obtainViewModel(): OperatorMsgViewModel {
        val viewModel = ViewModelProvider(this).get(OperatorMsgViewModel::class.java)
        // Connects the view model to the base fragment's page state and dialog rendering before
        // handing it back.
        renderMultiState(viewModel)
        renderDialogState(viewModel)
        return viewModel
    }
}
