/*
 * Error consumer for an Rx chain that casts context to BaseActivity and shows the text that
 * handlerErrorInfo derives from the throwable.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import io.reactivex.functions.Consumer

internal class GetEarnestErrorConsumer<T>(private val context: Context) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        (context as BaseActivity).showErrorDialog(handlerErrorInfo(t))
    }
}
