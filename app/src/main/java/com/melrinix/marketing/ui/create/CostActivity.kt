/*
 * Shows PublishBean rows on a paged list screen titled for viewing operating costs. The base list
 * activity gets its view model and adapter from these overrides, and CostViewModel fetches each
 * page.
 */
package com.melrinix.marketing.ui.create

import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.ui.create.adapter.CostAdapter
import com.melrinix.marketing.ui.publish.PublishBean
import com.mx.draberex.ui.list.BaseListActivity

class CostActivity : BaseListActivity<PublishBean, CostViewModel>() {
    /**
     * The render hooks run on the same instance that is returned, so the multi-state and dialog
     * rendering follow the view model the base class receives.
     */
    override fun obtainViewModel(): CostViewModel = ViewModelProvider(this).get(CostViewModel::class.java).also {
        renderMultiState(it)
        renderDialogState(it)
    }

    override fun obtainAdapter(): BaseQuickAdapter<PublishBean, out BaseViewHolder> = CostAdapter()

    override fun getToolbarTitle(): String = "经营成本查看"
}
