/*
 * RxJava subscribe-time consumer for the balance unfreeze that shows the BaseActivity loading
 * dialog and ignores the Disposable it receives.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context

import com.mx.draberex.ui.BaseActivity

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class SalesAskUnfrozenBalanceLoading(private val context: Context) : Consumer<Disposable> {

    override fun accept(t: Disposable?) {
        (context as BaseActivity).showLoadingDialog()
    }
}
