/*
 * Runs when the RxJava chain is subscribed and shows the activity's loading dialog, without using
 * the Disposable it receives.
 */
package com.melrinix.marketing.ui.order2

import com.mx.draberex.ui.BaseActivity
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class Order2ManagerPaySupervisionFee5<T>(private val activity: BaseActivity) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        activity.showLoadingDialog()
    }
}
