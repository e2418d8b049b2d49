/*
 * Lists JzbPayAccount entries as checkboxes and checks the one whose account id equals checkedId.
 * convert reads checkedId on every bind, so callers change it and then refresh the list.
 */
package com.melrinix.marketing.ui.order2.model

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class JzbPayAccountAdapter : BaseQuickAdapter<JzbPayAccount, BaseViewHolder>(R.layout.item_jzb_pay_account) {

    init {
        addChildClickViewIds(com.example.parallel_import_car.R.id.tv_account)
    }

    override fun convert(holder: BaseViewHolder, item: JzbPayAccount) {
        val account: CheckBox = holder.getView(com.example.parallel_import_car.R.id.tv_account)
        account.isChecked = checkedId == item.data_jzb_account_id
        // Type "GS" is labelled as a company account and any other value as a personal one,
        // followed by the branch name and the display account number.
        account.text = "${if (item.data_account_type == "GS") "公司账户" else "个人账户"}(${item.data_acct_open_branch_name}${item.data_member_acct_no})"
    }

    var checkedId: String = ""

    var checkedItem: JzbPayAccount? = null

}
