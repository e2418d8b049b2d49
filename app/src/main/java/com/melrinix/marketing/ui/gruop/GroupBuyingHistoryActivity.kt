/*
 * Shows past group-buying entries. The base list activity pulls pages from
 * GroupBuyingHistoryViewModel into a GroupBuyingAdapter, and tapping a row opens the car detail
 * screen for that entry.
 */
package com.melrinix.marketing.ui.gruop

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.ui.gruop.adapter.GroupBuying
import com.melrinix.marketing.ui.gruop.adapter.GroupBuyingAdapter
import com.mx.draberex.ext.px
import com.mx.draberex.ui.list.BaseListActivity
import com.mx.draberex.ui.list.SimpleSpaceItemDecoration

class GroupBuyingHistoryActivity : BaseListActivity<GroupBuying, GroupBuyingHistoryViewModel>() {
  override fun getToolbarTitle() = "历史团购"

  override fun obtainAdapter(): BaseQuickAdapter<GroupBuying, out BaseViewHolder> {
    return GroupBuyingAdapter().apply {
      // Opens the detail screen for the tapped row's data_id, passing 1 as the third argument.
      setOnItemClickListener() { _, _, position ->
        val groupBuying = getItem(position)
        GroupBuyingCarDetailActivity.start(
          this@GroupBuyingHistoryActivity,
          groupBuying.data_id,
          1
        )
      }
    }
  }

  override fun obtainViewModel(): GroupBuyingHistoryViewModel {
    // ViewModelProvider returns the activity-scoped instance. It is passed to renderMultiState and
    // renderDialogState before being returned.
    return ViewModelProvider(this).get(GroupBuyingHistoryViewModel::class.java).apply {
      renderMultiState(this)
      renderDialogState(this)
    }
  }

  override fun initView() {
    // Runs the base setup before adding vertical spacing of 8f.px() between rows.
    super.initView()
    //列表间隔
    mRecyclerView.addItemDecoration(
      SimpleSpaceItemDecoration(this, LinearLayoutManager.VERTICAL, 8f.px(), true, true)
    )
  }
}
