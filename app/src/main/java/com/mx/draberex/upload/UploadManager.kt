/*
 * Runs uploads through the callback and tracks each task, keyed by equals, in two maps: running
 * while in flight, results once finished. Nothing uploads until the stream from upload is
 * subscribed. Each task stream is cached, so it runs once however many subscribe, which lets
 * waitComplete join uploads already started. T is non-null because ConcurrentHashMap keys cannot
 * be null.
 */
package com.mx.draberex.upload

import com.mx.draberex.ext.RxSchedulers
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * 上传任务队列：通过 [callback] 执行上传，并保存每个任务的结果
 */
class UploadManager<T : Any, R>(private val callback: UploadCallback<T, R>) {

    /** 正在上传的任务，cached so waitComplete can wait for them */
    private val running = ConcurrentHashMap<T, Observable<UploadResponse<T, R>>>()

    /** 已结束任务的最新结果，成功或失败 */
    private val results = ConcurrentHashMap<T, UploadResponse<T, R>>()

    /**
     * Broadcasts removed tasks; each running stream ends when its own task comes through.
     */
    private val removed = PublishSubject.create<T>()

    /**
     * Uploads every task on the io scheduler and emits one response per task, status 0 or -1; a
     * failed task does not stop the others. The upload params are requested once for the batch.
     */
    fun upload(tList: List<T>): Observable<UploadResponse<T, R>> {
        // take(1).cache() shares one params request among all tasks of the batch, made when the
        // first task subscribes.
        val params = callback.initUploadParams().take(1).cache()
        val tasks = tList.map { t ->
            results.remove(t)
            // Only the first value onUpload emits counts; takeUntil sits before doOnNext, so a
            // removed task never writes a result.
            val task = params.flatMap { callback.onUpload(t, it) }.take(1)
                .map { UploadResponse<T, R>(0, t, it) }
                .onErrorReturn { UploadResponse(-1, t, error = it) }
                .subscribeOn(RxSchedulers.io)
                // Called on the subscribing thread, before the upload starts.
                .doOnSubscribe { callback.doOnPreUpload(t) }
                // A removed task ends without a result.
                .takeUntil(removed.filter { it == t })
                .doOnNext { results[t] = it }
                .doFinally { running.remove(t) }
                .cache()
            // An equal task already running is replaced in running by this newer stream.
            running[t] = task
            task
        }
        return Observable.merge(tasks)
    }

    fun removeTask(t: T) {
        // Ends that task's stream before both maps forget it.
        removed.onNext(t)
        running.remove(t)
        results.remove(t)
    }

    fun removeTasks(tList: List<T>) {
        tList.forEach { removeTask(it) }
    }

    /**
     * The successful results of [tList], in the order of [tList].
     */
    fun getSortedCompleteResults(tList: List<T>): List<UploadResponse<T, R>> =
        tList.mapNotNull { t -> results[t]?.takeIf { it.status == 0 } }

    /**
     * Emits the result of every task, finished or still running, and completes once none is
     * running.
     */
    fun waitComplete(): Observable<UploadResponse<T, R>> = Observable.defer {
        // Running tasks are read before finished ones: a task finishing in between is in both
        // and is emitted once.
        val waiting = running.values.toList()
        // Finished results are emitted at once; the stream completes when the last waiting upload
        // finishes, and a removed task is not emitted.
        Observable.fromIterable(results.values.toList())
            .mergeWith(Observable.merge(waiting))
            .distinct { it.source }
    }

    /**
     * The last result of [t]; a task without one is reported as failed.
     */
    fun getCompleteResult(t: T): UploadResponse<T, R> = results[t] ?: UploadResponse(-1, t)

    companion object {
        /**
         * Throws [UploadException] with the failed sources if any result is not a success.
         */
        fun <T, R> checkHadError(list: List<UploadResponse<T, R>>) {
            // Example: statuses 0, -1 and 0 for a, b and c throw with [b]; an empty list passes.
            val failed = list.filter { it.status != 0 }.map { it.source }
            if (failed.isNotEmpty()) throw UploadException(failed)
        }
    }
}
