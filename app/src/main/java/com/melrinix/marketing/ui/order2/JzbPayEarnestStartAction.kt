/*
 * Starts an earnest payment for the chosen account by building an auth-code request and handing it
 * to Order2Manager, and the context must be a BaseActivity or the cast throws.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context

import com.melrinix.marketing.request.ReqGetJzbPayEarnestAuthCode
import com.melrinix.marketing.ui.order2.model.JzbPayAccount
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.mx.draberex.ui.BaseActivity

class JzbPayEarnestStartAction(var order: OrderButtonExtra, var context: Context) : (JzbPayAccount) -> Unit {
    override fun invoke(account: JzbPayAccount) {
        // The fields come from the order's trade number and from the account's id, type,
        // sub-account, branch name and full member account number, and the last three arguments
        // are always passed empty.
        var queryCode = ReqGetJzbPayEarnestAuthCode(
                order.data_out_trade_no,
                account.data_jzb_account_id,
                account.data_account_type,
                account.data_sub_acct_no,
                account.data_acct_open_branch_name,
                account.data_member_acct_no_full,
                "",
                "",
                ""
        )
        //开始请求 获取验证码
        Order2Manager.jzbActionPayEarnest(queryCode, context as BaseActivity)
    }
}
