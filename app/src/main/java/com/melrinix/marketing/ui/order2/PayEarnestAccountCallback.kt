/*
 * Acts as the callback that receives the pay account the user picked. It merges the order's trade
 * number with that account's identifiers into a ReqJzbPayEarnest and hands it to
 * Order2Manager.payEarnest along with the activity.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.ui.order2.model.JzbPayAccount
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.ui.order2.model.ReqJzbPayEarnest
import com.mx.draberex.ui.BaseActivity

class PayEarnestAccountCallback(
    private val order: OrderButtonExtra,
    private val activity: BaseActivity
) : (JzbPayAccount) -> Unit {
    override fun invoke(account: JzbPayAccount) {
        val req = ReqJzbPayEarnest(
            order.data_out_trade_no,
            account.data_jzb_account_id,
            account.data_account_type,
            account.data_sub_acct_no,
            account.data_acct_open_branch_name,
            account.data_member_acct_no_full
        )
        Order2Manager.payEarnest(req, activity)
    }
}
