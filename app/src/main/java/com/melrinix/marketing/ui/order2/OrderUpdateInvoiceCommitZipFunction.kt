/*
 * Serves as the BiFunction for Single.zip: it ignores both commit results and returns a Single of
 * a new Any.
 */
package com.melrinix.marketing.ui.order2

import io.reactivex.Single
import io.reactivex.functions.BiFunction

internal object OrderUpdateInvoiceCommitZipFunction : BiFunction<Any, Any, Single<Any>> {
    override fun apply(t1: Any, t2: Any): Single<Any> {
        return Single.just(Any())
    }

}
