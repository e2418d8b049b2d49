/*
 * Shows the activity's loading dialog when a subscription starts; it takes a BaseActivity
 * directly, so no cast is involved.
 */
package com.melrinix.marketing.ui.order2

import com.mx.draberex.ui.BaseActivity
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class PayEarnestLoadingConsumer<T>(private val activity: BaseActivity) : Consumer<Disposable> {
    override fun accept(it: Disposable?) {
        activity.showLoadingDialog()
    }
}
