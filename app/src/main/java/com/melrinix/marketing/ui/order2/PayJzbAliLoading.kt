/*
 * Subscribe hook for the Jzb Alipay request: ignores the possibly null Disposable and shows the
 * activity's loading dialog.
 */
package com.melrinix.marketing.ui.order2

import com.mx.draberex.ui.BaseActivity
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class PayJzbAliLoading(private val activity: BaseActivity) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        activity.showLoadingDialog()
    }
}
