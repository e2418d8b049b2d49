/*
 * Shows a paged list of live history entries on the shared list base screen. LiveHistoryViewModel
 * loads the pages, and a child click on any entry opens that entry's replay videos.
 */
package com.melrinix.marketing.ui.live

import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.ui.live.adapter.LiveHistory
import com.melrinix.marketing.ui.live.adapter.LiveHistoryAdapter
import com.mx.draberex.ui.list.BaseListActivity

class LiveHistoryActivity :
        BaseListActivity<LiveHistory, LiveHistoryViewModel>() {

    override fun obtainViewModel(): LiveHistoryViewModel {
        // Hooks the view model's page states and dialog states to this screen before the view
        // model is handed to the base class.
        return ViewModelProvider(this).get(LiveHistoryViewModel::class.java).also {
            renderMultiState(it)
            renderDialogState(it)
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<LiveHistory, out BaseViewHolder> {
        val adapter = LiveHistoryAdapter()
        // Any child view click opens the replays, whatever view was tapped, passing the entry's
        // data_id as the id.
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.getItem(position)
            LiveHistoryVideoActivity.start(this, item.data_id)
        }
        return adapter
    }

    override fun getToolbarTitle() = "直播历史"

}
