/*
 * Shows underwriting company names in a list: each String item is bound as the text of tv_name in
 * its row.
 */
package com.melrinix.marketing.ui.insurance.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/**
 * 承保公司列表，每行一个公司名称。
 */
class InsuranceCompanyAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_insurance_company) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_name, item)
    }
}
