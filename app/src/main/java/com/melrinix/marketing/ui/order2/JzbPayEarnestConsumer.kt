/*
 * Takes the result of an earnest auth-code request and opens the code-entry dialog for it.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.request.ReqGetJzbPayEarnestAuthCode
import com.melrinix.marketing.ui.order2.dialog.OrderJzbAuthDialog
import com.melrinix.marketing.ui.order2.model.ResultOrderPayEarnest
import com.mx.draberex.ui.BaseActivity

import io.reactivex.functions.Consumer

class JzbPayEarnestConsumer(var activity: BaseActivity, var req: ReqGetJzbPayEarnestAuthCode) : Consumer<ResultOrderPayEarnest> {
    override fun accept(t: ResultOrderPayEarnest) {
        activity.dismissDialog()
        // The dialog gets three things: the action that submits the code, a callback that repeats
        // jzbActionPayEarnest with the same stored req, and data_jzb_mobile from the result.
        OrderJzbAuthDialog(
                JzbEarnestAuthCodeAction(this, t),
                { Order2Manager.jzbActionPayEarnest(req, activity) },
                t.data_jzb_mobile
        ).show(activity.supportFragmentManager, "auth_pay_earnest")
    }
}
