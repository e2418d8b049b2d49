/*
 * Names the shared RxJava schedulers for database, background I/O and UI work.
 */
package com.mx.draberex.ext

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulers {

    /**
     * Schedulers.single is one shared thread, so database tasks run one at a time in submission
     * order.
     */
    val database: Scheduler
        get() = Schedulers.single()
    /**===================================================================================
     * RxJava 线程调度器 实例
     ====================================================================================*/

    val io: Scheduler
        get() = Schedulers.io()

    val ui: Scheduler
        get() = AndroidSchedulers.mainThread()
}
