/*
 * Uploads files to Qiniu storage through one shared UploadManager, names each object by date, time
 * and a random number, and reports start, progress, success and error to an optional callback.
 * Files over 1 MB go up in 512 KB chunks. When an upload host is set as a system property, uploads
 * are pinned to that host over plain HTTP; otherwise a zone is chosen automatically over HTTPS.
 * Cancellation goes through a map keyed by absolute path: cancel sets a flag that the SDK's
 * cancellation signal polls, and the entry is removed on completion or when the signal fires.
 */
package com.melrinix.marketing.utils

import com.blankj.utilcode.util.FileUtils
import com.melrinix.marketing.AppContext
import com.qiniu.android.common.AutoZone
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.WeakHashMap

object QiniuUploadUtil {
    private val uploadHost: String? = System.getProperty(AppContext.KEY_UPLOAD_HOST)
    private val config = Configuration.Builder()
        .chunkSize(512 * 1024)//分块上传时，每块的大小
        .putThreshhold(1024 * 1024)//启用分块上传阀值
        .connectTimeout(30)//链接超时时间 单位秒
        .useHttps(uploadHost == null)//是否使用https上传
        .zone(uploadHost?.let { FixedZone(arrayOf(it)) } ?: AutoZone())//选择区域
        .build()
    private val uploadManager = UploadManager(config)
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
    private val cancellationMap = WeakHashMap<String, Boolean>()
    fun upload(file: File, token: String, host: String, callback: QiniuUploadCallback?) {
        val filePath = file.absolutePath
        callback?.onStart(file)
        // The flag is reset so that a cancel left over from an earlier upload of the same path
        // does not abort this one.
        cancellationMap[filePath] = false
        uploadManager.put(file, getExpectKey(file), token,
                UpCompletionHandler { key, info, response ->
                    if (info.isOK) {
                        val newKey = response.getString("key")
                        // host is joined to the returned key with no separator added.
                        callback?.onSuccess(file, "$host$newKey")
                    } else if (!info.isCancelled) {
                        callback?.onError(file, info.error)
                    }
                    cancellationMap.remove(filePath)
                }, UploadOptions(null, null, false,
                UpProgressHandler { key, percent ->
                    callback?.onProgress(file, percent)
                },
                UpCancellationSignal {
                    return@UpCancellationSignal if (cancellationMap[filePath] == true) {
                        cancellationMap.remove(filePath)
                        true
                    } else false
                }
        ))
    }
    /**
     * This only has an effect while an upload for that exact absolute path is in flight, because
     * the flag is read only when the SDK polls the signal.
     */
    fun cancel(path: String) {
        cancellationMap[path] = true
    }
    fun getExpectKey(file: File): String {
        val expectName = FileUtils.getFileExtension(file.absolutePath)
        // The key is yyyyMMdd, then epoch millis, then a random 0–999, then the extension, so two
        // files started in the same millisecond differ only by the random part.
        return dateFormat.format(Date()) + System.currentTimeMillis() + (Math.random() * 1000).toInt() + "." + expectName
    }

    interface QiniuUploadCallback {

        fun onStart(file: File)
        fun onProgress(file: File, percent: Double)
        fun onSuccess(file: File, result: String)
        fun onError(file: File, error: String)
    }
}
