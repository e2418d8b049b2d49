package com.mx.draberex.upload

import io.reactivex.Observable

/**
 * [UploadManager]执行上传的回调
 */
interface UploadCallback<T, R> {
    /**
     * 任务开始上传前调用
     */
    fun doOnPreUpload(t: T)

    /**
     * 每批任务共用的上传参数（如token），每批只请求一次
     */
    fun initUploadParams(): Observable<Map<String, Any>>

    /**
     * 上传一个任务，emits its result
     */
    fun onUpload(t: T, params: Map<String, Any>): Observable<R>
}
