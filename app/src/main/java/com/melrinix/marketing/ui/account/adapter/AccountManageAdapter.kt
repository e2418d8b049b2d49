/*
 * Binds child accounts into list rows that show the name and mobile number, plus a switch for the
 * port-car display flag.
 */
package com.melrinix.marketing.ui.account.adapter

import android.widget.Switch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class AccountManageAdapter: BaseQuickAdapter<ChildAccount, BaseViewHolder>(R.layout.item_account_manage
){

    init {
        // Taps on the delete button and the switch go to the child-click listener, not to the row
        // listener.
        addChildClickViewIds(R.id.btn_del, R.id.switch_auth1)
    }

    override fun convert(holder: BaseViewHolder, item: ChildAccount) {
        holder.setText(R.id.tv_name,item.data_name)
        holder.setText(R.id.tv_auth1,item.data_mobile)
        // The switch is on only for the exact string "1"; any other value, including empty, shows
        // it off.
        holder.getView<Switch>(R.id.switch_auth1).isChecked = item.data_is_show_port_car == "1"
    }
}
