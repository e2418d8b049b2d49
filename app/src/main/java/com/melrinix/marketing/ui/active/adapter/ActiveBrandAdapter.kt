/*
 * Binds each Brand into a row with its name and app image, loaded with Glide using a small
 * placeholder while loading and on error. A row shows its iv_select marker only when its data_id
 * equals that of the screen model's curBrand, so the adapter reads that shared selection on every
 * bind.
 */
package com.melrinix.marketing.ui.active.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.Brand
import com.melrinix.marketing.ui.active.BrandActiveScreenModel
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

class ActiveBrandAdapter(list: MutableList<Brand>, screenModel: BrandActiveScreenModel) :
    BaseQuickAdapter<Brand, BaseViewHolder>(R.layout.layout_active_brand_screen, list) {

    private val screenModel: BrandActiveScreenModel = screenModel

    override fun convert(holder: BaseViewHolder, item: Brand) {
        val ivSelect = holder.getView<View>(R.id.iv_select)
        holder.setText(R.id.tv_name, item.data_name_cn)
        Glide.with(context).load(item.data_image_url_app).error(R.drawable.img_placeholder_small)
            .placeholder(R.drawable.img_placeholder_small).into(holder.getView<ImageView>(R.id.iv_icon))

        screenModel.curBrand?.let {
            if (it.data_id == item.data_id) {
                ivSelect.setViewVisible()
                // Returning early skips the setViewGone below. Every bind must set visibility
                // explicitly because recycled holders keep the previous row's state.
                return
            }
        }
        ivSelect.setViewGone()
    }
}
