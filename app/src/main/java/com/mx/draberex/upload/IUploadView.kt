/*
 * Callbacks for a batch of tasks of type T with results of type R: events for each task, then one
 * for the whole batch.
 */
package com.mx.draberex.upload

/**
 * 展示上传进度的界面
 */
interface IUploadView<T, R> {
    fun onUploadStart(t: T)

    fun onUploadInProgress(t: T, percent: Double)

    fun onUploadSuccess(t: T, r: R)

    fun onUploadFailed(t: T, throwable: Throwable?)

    /**
     * @param completeList 成功的结果
     * @param failedList 未成功的任务
     */
    fun onUploadComplete(completeList: List<UploadResponse<T, R>>?, failedList: List<T>?)
}
