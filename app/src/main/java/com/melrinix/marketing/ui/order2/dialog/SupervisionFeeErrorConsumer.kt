/*
 * Shared error handler for the supervision fee request: it turns any throwable into a message and
 * shows it as a short toast.
 */
package com.melrinix.marketing.ui.order2.dialog

import com.blankj.utilcode.util.ToastUtils
import com.mx.draberex.net.handlerErrorInfo
import io.reactivex.functions.Consumer

internal object SupervisionFeeErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {

        ToastUtils.showShort(handlerErrorInfo(t))

    }

}
