/*
 * Shows one page of the group-buying list, filtered by a status that is handed over in the
 * fragment's arguments. instance() stores the status in a bundle. obtainViewModel reads it back
 * and passes the status key to the view model as the "type" parameter, which the view model then
 * uses for every page request. Tapping an item opens the car detail screen for that item.
 */
package com.melrinix.marketing.ui.gruop

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.ui.gruop.adapter.GroupBuying
import com.melrinix.marketing.ui.gruop.adapter.GroupBuyingAdapter
import com.mx.draberex.ui.list.BaseListFragment

class GroupBuyingListFragment : BaseListFragment<GroupBuying, GroupBuyingListViewModel>() {

    companion object {
        fun instance(type: GroupBuyingStatus): GroupBuyingListFragment {
            val bundle = bundleOf(
                "type" to type
            )
            val fragment = GroupBuyingListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun obtainViewModel(): GroupBuyingListViewModel {
        return ViewModelProvider(this).get(GroupBuyingListViewModel::class.java).apply {
            renderMultiState(this)
            renderDialogState(this)

            // If the arguments or the status are missing, no "type" parameter is set, so the
            // request sends no status filter.
            arguments?.also {
                val type = it.getSerializable("type") as GroupBuyingStatus?
                type?.apply {
                    putParams(
                        "type" to key
                    )
                }
            }

        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<GroupBuying, out BaseViewHolder> {
        val adapter = GroupBuyingAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position).also {
                // The detail screen is identified by the tapped item's data_id.
                GroupBuyingCarDetailActivity.start(requireContext(),it.data_id,1)
            }
        }
        return adapter
    }

}
