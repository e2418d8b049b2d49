/*
 * Handles a confirmed earnest payment by ignoring the response value, dismissing the activity's
 * dialog, showing a short toast and posting EventOrderInfo on the global bus.
 */
package com.melrinix.marketing.ui.order2

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.event.EventOrderInfo
import com.mx.draberex.app.MxGlobal

import io.reactivex.functions.Consumer

class JzbEarnestSuccessConsumer(var outer: JzbEarnestAuthCodeAction) : Consumer<Any> {
    override fun accept(t: Any) {
        outer.outer.activity.dismissDialog()
        ToastUtils.showShort("定金支付成功")
        MxGlobal.bus.post(EventOrderInfo())
    }
}
