/*
 * Works as a retryWhen handler. Each upstream error is mapped to a 2-second timer, and each timer
 * emission resubscribes the source.
 */
package com.melrinix.marketing.ui.order2

import com.mx.draberex.net.MxHttpException
import io.reactivex.Flowable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.reactivestreams.Publisher

/**
 * 轮询：每次出错后等待2秒重试，第6次出错时按支付失败结束
 */
internal object PaymentPollingFlow : Function<Flowable<Throwable>, Publisher<*>> {
    override fun apply(error: Flowable<Throwable>): Publisher<*> {
        // A new counter is made on each apply call. getAndIncrement returns 0 through 4 for the
        // first five errors, which are retried, and returns 5 on the sixth.
        val counter = AtomicInteger()
        return error.flatMap {
            if (counter.getAndIncrement() == 5)
                throw MxHttpException("支付失败")
            Flowable.timer(2, TimeUnit.SECONDS)
        }
    }
}
