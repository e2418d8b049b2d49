/*
 * RxJava error consumer for the balance unfreeze that turns the throwable into text via
 * handlerErrorInfo and shows it in the activity's error dialog.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context

import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity

import io.reactivex.functions.Consumer

internal class SalesAskUnfrozenBalanceError(private val context: Context) : Consumer<Throwable> {
    /**
     * A null throwable throws here.
     */
    override fun accept(it: Throwable?) {
        (context as BaseActivity).showErrorDialog(handlerErrorInfo(it!!))
    }
}
