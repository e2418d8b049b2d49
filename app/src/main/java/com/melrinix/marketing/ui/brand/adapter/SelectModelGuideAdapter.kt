/*
 * Lists car models by name, with a guide-price line that is hidden whenever the model has no
 * price.
 */
package com.melrinix.marketing.ui.brand.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.brand.SelectCarModel

class SelectModelGuideAdapter: BaseQuickAdapter<SelectCarModel, BaseViewHolder>(R.layout.item_select_model_guide) {

    override fun convert(holder: BaseViewHolder, item: SelectCarModel) {
        holder.setText(R.id.tv_name, item.name)
        // For a null guidePrice this template produces "指导价：null"; setting visibility on the next
        // line is what keeps that text off screen, and an empty string is hidden the same way.
        holder.setText(R.id.tv_guide, "指导价：${item.guidePrice}")
        holder.setGone(R.id.tv_guide, item.guidePrice.isNullOrEmpty())
    }

}
