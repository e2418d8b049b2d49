/*
 * RxJava error consumer for the first-payment unfreeze that shows handlerErrorInfo's text in the
 * BaseActivity error dialog, failing on a null throwable.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context

import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity

import io.reactivex.functions.Consumer

internal class SalesAskUnfrozenError(private val context: Context) : Consumer<Throwable> {
    override fun accept(it: Throwable?) {
        (context as BaseActivity).showErrorDialog(handlerErrorInfo(it!!))
    }

}
