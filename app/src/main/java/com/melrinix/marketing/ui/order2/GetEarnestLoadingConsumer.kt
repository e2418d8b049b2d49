/*
 * Consumer run when a subscription starts that shows the BaseActivity loading dialog, ignoring the
 * Disposable it receives; any other context fails the cast.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.mx.draberex.ui.BaseActivity
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class GetEarnestLoadingConsumer<T>(private val context: Context) : Consumer<Disposable> {
    override fun accept(it: Disposable?) {
        (context as BaseActivity).showLoadingDialog()
    }
}
