/*
 * Closes the loading dialog and starts Alipay with the bean's data_order_info, reporting the
 * outcome to a PayJzbServiceResultCallback built for this activity and order.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.model.aliPayBean
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.fenvevan.mxpay.PayUtil
import com.mx.draberex.ui.BaseActivity
import io.reactivex.functions.Consumer

/**
 * Jzb服务支付宝支付
 */
internal class PayJzbAliPay(private val activity: BaseActivity, private val order: OrderButtonExtra) : Consumer<aliPayBean> {
    override fun accept(bean: aliPayBean) {
        activity.dismissDialog()
        PayUtil.aliPay(activity, bean.data_order_info, Order2Manager.PayJzbServiceResultCallback(activity, order))
    }
}
