/*
 * Binds a list of Insurance items to list rows, each inflated from the item_insurance layout,
 * through BaseQuickAdapter's per-item convert callback.
 */
package com.melrinix.marketing.ui.insurance.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class InsuranceAdapter : BaseQuickAdapter<Insurance, BaseViewHolder>(R.layout.item_insurance) {
    override fun convert(holder: BaseViewHolder, item: Insurance) {
    }
}
