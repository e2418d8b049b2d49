/*
 * Shows the hot brands block: a header whose "more" button opens HotBrandActivity, above a nested
 * five-column grid of brands. A single BrandHotItemAdapter belongs to the binder. It is attached
 * to the inner RecyclerView when each holder is created and refilled from HotBrands.list on each
 * bind. Tapping a brand logs the click and then opens SourceListActivity for that brand.
 */
package com.melrinix.marketing.ui.home.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.ui.home.HotBrandActivity
import com.melrinix.marketing.ui.source.SourceListActivity
import com.melrinix.marketing.utils.AppLogHelper
import com.example.parallel_import_car.R
import org.jetbrains.anko.startActivity

// 热销品牌字列表
class HotBrandViewBinder : QuickItemBinder<HotBrands>() {

    /**
     * Shared by every holder this binder creates, so all hot-brand rows show the list from the
     * latest convert call.
     */
    private val brandAdapter = BrandHotItemAdapter()

    init {
        addChildClickViewIds(R.id.btn_more_brand)
    }

    /**
     * Only btn_more_brand is registered, so any child click that reaches here opens
     * HotBrandActivity.
     */
    override fun onChildClick(holder: BaseViewHolder, view: View, data: HotBrands, position: Int) {
        super.onChildClick(holder, view, data, position)
        context.startActivity<HotBrandActivity>()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        holder.getView<RecyclerView>(com.fenvevan.mxui.R.id.recycler_view).apply {
            layoutManager = GridLayoutManager(parent.context, 5)
            adapter = brandAdapter
            isNestedScrollingEnabled = false
        }
        return holder
    }

    override fun convert(holder: BaseViewHolder, data: HotBrands) {
        brandAdapter.setList(data.list)
        brandAdapter.setOnItemClickListener { _, _, i ->
            val item = brandAdapter.getItem(i)
            AppLogHelper.addClickLog("INDEX", "HOT_BRAND", item.data_id)
            SourceListActivity.start(
                context,
                1,
                item.data_name_cn,
                null,
                item.data_id
            )
        }
    }

    override fun getLayoutId(): Int = com.melrinix.marketing.R.layout.item_home_hot_brand
}
