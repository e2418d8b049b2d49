/*
 * Shows a short list of group-buying items for the GroupBuyingStatus passed in its arguments. It
 * gets GroupBuyingViewModel from the activity, so fragments in the same activity share one
 * instance. initView must run before lazyLoad, since lazyLoad uses the lateinit view model.
 * lazyLoad feeds the adapter from observeGroupList. The "all" button opens the full list for the
 * same status, and tapping an item opens its detail.
 */
package com.melrinix.marketing.ui.gruop

import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.gruop.adapter.GroupBuyingAdapter
import com.mx.draberex.ext.click
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.mx.draberex.ui.list.SimpleSpaceItemDecoration
import com.uber.autodispose.AutoDispose

class GroupBuyingSimpleShowFragment : BaseFragment() {
    private lateinit var mViewModel: GroupBuyingViewModel
    private val groupAdapter = GroupBuyingAdapter()
    companion object {
        private const val KEY_GROUP_BUYING_TYPE = "type"
        // The enum is stored as a Serializable and read back by casting in initView and lazyLoad.
        fun instance(type : GroupBuyingStatus) : GroupBuyingSimpleShowFragment {
            return GroupBuyingSimpleShowFragment().apply {
                arguments = bundleOf(KEY_GROUP_BUYING_TYPE to type)
            }
        }
    }
    override fun initView(parentView: View) {
        // Scoped to the activity, not the fragment, so its state is shared with sibling fragments.
        mViewModel = ViewModelProvider(this.activity!!)[GroupBuyingViewModel::class.java].also {
            renderMultiState(it)
            renderDialogState(it)
        }
        requireView().findViewById<RecyclerView>(R.id.rvShow).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvShow).adapter = groupAdapter
        // Adds the spacing decoration only once, so repeated setup on the same RecyclerView
        // doesn't double the gaps.
        if(requireView().findViewById<RecyclerView>(R.id.rvShow).itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.rvShow).addItemDecoration(SimpleSpaceItemDecoration(requireContext(),RecyclerView.VERTICAL,px(8f),true, true))
        }
        requireView().findViewById<FrameLayout>(R.id.btn_all).click(getScopeProvider()) {
            GroupBuyingListActivity.start(requireContext(),arguments?.getSerializable(KEY_GROUP_BUYING_TYPE) as GroupBuyingStatus)
        }
    }

    override fun initData() {
        groupAdapter.setOnItemClickListener { _, _, position ->
            val item = groupAdapter.getItem(position)
            // Opens the detail screen for the tapped item's data_id, passing 1 as the extra
            // argument.
            GroupBuyingCarDetailActivity.start(requireContext(), item.data_id, 1)
        }
    }

    override fun lazyLoad() {
        val status = arguments?.getSerializable(KEY_GROUP_BUYING_TYPE) as GroupBuyingStatus
        // Results are delivered on the main thread. The subscription is disposed with the
        // fragment's scope.
        mViewModel.observeGroupList(status).toMain().`as`(AutoDispose.autoDisposable(getScopeProvider())).subscribe {
            groupAdapter.setList(it)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_group_buying_simple_show
    }

    /**
     * Null means no view is swapped out for the multi-state display.
     */
    override fun getMultiStateReplaceView(): View? {
        return null
    }
}
