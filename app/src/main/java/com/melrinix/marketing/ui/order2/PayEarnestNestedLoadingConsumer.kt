/*
 * Shows the loading dialog on subscribe, reaching the activity through outer.outer.activity of the
 * given PayEarnestStage.
 */
package com.melrinix.marketing.ui.order2

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class PayEarnestNestedLoadingConsumer<T>(private val outer: PayEarnestStage) : Consumer<Disposable> {
    override fun accept(it: Disposable?) {
        outer.outer.activity.showLoadingDialog()
    }
}
