/*
 * Shows one category's port dealers for one province as a single-page list, and opens the dealer
 * list when a row is tapped. The start factory stores both values in the arguments bundle.
 * obtainViewModel reads them back and passes them to the view model as request params. The click
 * handler reads category_id from the arguments again when it launches the next screen.
 */
package com.melrinix.marketing.ui.dealer

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.ui.dealer.adapter.PortDealer
import com.melrinix.marketing.ui.dealer.adapter.PortDealerAdapter
import com.mx.draberex.ui.list.BaseListFragment
import android.view.View

class PortDealerFragment : BaseListFragment<PortDealer, PortDealerViewModel>() {
    companion object {
        fun start(categoryId: String, province: String): PortDealerFragment {
            return PortDealerFragment().apply {
                arguments = bundleOf("category_id" to categoryId, "province" to province)
            }
        }
    }

    override fun initView(parentView: View) {
        super.initView(parentView)
        // Load-more is turned off because PortDealerPageMapper always reports hasMore false, so
        // the whole list arrives in one request.
        mRefreshLayout.setEnableLoadMore(false)
    }

    override fun obtainViewModel(): PortDealerViewModel {
        val portDealerViewModel = ViewModelProvider(this).get(PortDealerViewModel::class.java)
        renderMultiState(portDealerViewModel)
        renderDialogState(portDealerViewModel)
        // A missing key becomes an empty string, so both params are set whenever arguments exist.
        // Without arguments, no params are set here.
        arguments?.let { args ->
            val categoryId = args.getString("category_id")
            val province = args.getString("province")
            portDealerViewModel.putParams("category_id" to (categoryId ?: ""), "province" to (province ?: ""))
        }
        return portDealerViewModel
    }

    override fun obtainAdapter(): BaseQuickAdapter<PortDealer, out BaseViewHolder> {
        return PortDealerAdapter().apply {
            setOnItemClickListener { _, view, position ->
                val landPortDealer = getItem(position)
                // The category comes from the arguments because PortDealer has no category field.
                val carId = arguments?.getString("category_id") ?: ""
                DealerListActivity.start(requireContext(),
                    landPortDealer.data_city_name,
                    carId,
                    landPortDealer.data_port_id,
                    landPortDealer.data_live_group_id)
            }
        }
    }
}
