package com.mx.draberex.upload

/**
 * 一个上传任务的结果
 *
 * @property status 0: 成功, -1: 失败
 * @property result 成功时的上传结果
 * @property error 失败原因
 */
class UploadResponse<T, R>(
    val status: Int,
    val source: T,
    val result: R? = null,
    val error: Throwable? = null
)
