/*
 * Shows the culture entries of one shop in a single non-paged list, passing the shop id from the
 * "id" argument to ShopCultureViewModel as a request parameter.
 */
package com.melrinix.marketing.ui.shop

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.ui.culture.adapter.CultureBean
import com.melrinix.marketing.ui.shop.adapter.ShopCultureAdapter
import com.mx.draberex.ui.list.BaseListFragment

class ShopCultureFragment : BaseListFragment<CultureBean, ShopCultureViewModel>() {

    override fun getMultiStateReplaceView(): View? = null

    override fun initView(parentView: View) {
        super.initView(parentView)
        // Load-more is turned off because the view model reports no further pages and returns at
        // most one entry.
        mRefreshLayout.setEnableLoadMore(false)
    }

    override fun obtainViewModel(): ShopCultureViewModel {
        val shopId = arguments?.getString("id") ?: ""
        return ViewModelProvider(this).get(ShopCultureViewModel::class.java)
            .apply {
                renderMultiState(this)
                renderDialogState(this)
                putParams("id" to shopId)
            }
    }

    override fun obtainAdapter(): BaseQuickAdapter<CultureBean, out BaseViewHolder> {
        return ShopCultureAdapter()
    }
}
