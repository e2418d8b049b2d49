/*
 * Uploads album files to Qiniu, first compressing images into a cache directory when asked, and
 * reports how each upload goes through observable streams. UploadManager runs the task list and
 * calls back into this class: doOnPreUpload before each task, initUploadParams for the shared
 * token and host, and onUpload to send one file. Each outcome, progress step and the final summary
 * is pushed into a PublishSubject, and the observe* methods expose it read-only through hide().
 * The cache directory is prepared on a background thread when the object is built and emptied in
 * onCleared.
 */
package com.melrinix.marketing.ui.create.base

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.create.model.UploadBean
import com.melrinix.marketing.utils.QiniuUploadUtil
import com.mx.draberex.ext.RxSchedulers
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.BaseViewModel
import com.mx.draberex.upload.UploadCallback
import com.mx.draberex.upload.UploadManager
import com.mx.draberex.upload.UploadResponse
import com.uber.autodispose.AutoDispose
import com.yanzhenjie.album.AlbumFile
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.subjects.PublishSubject
import java.io.File
import kotlin.concurrent.thread
import top.zibin.luban.Luban

abstract class BaseUploadViewModel : BaseViewModel(), UploadCallback<UploadBean, String> {
    /**
     * onUpload writes compressed images into this directory, and onCleared empties it.
     */
    protected val imageCacheDir = Utils.getApp().cacheDir.absolutePath + "/image_zip/"//图片缓存

    /**
     * Built on first use, with this ViewModel passed in as the callback that supplies upload
     * parameters and performs each upload.
     */
    protected val uploadManager by lazy {  UploadManager<UploadBean, String>(this) }

    /**
     * PublishSubjects replay nothing, so observers must subscribe before upload is called or they
     * miss earlier events.
     */
    protected val taskStartState = PublishSubject.create<UploadBean>()
    protected val taskSuccessState = PublishSubject.create<UploadResponse<UploadBean, String>>()
    protected val taskFailedState = PublishSubject.create<UploadResponse<UploadBean, String>>()

    //全部完成，不管成功或者失败
    protected val tasksCompletedState = PublishSubject.create<Pair<List<UploadResponse<UploadBean, String>>, List<UploadBean>>>()

    //进度
    protected val taskProgressState = PublishSubject.create<Pair<UploadBean, Double>>()

    /**
     * initCacheDir runs on its own thread, and upload does not wait for it to finish.
     */
    init {
        //在后台线程准备图片缓存目录
        thread { initCacheDir() }
    }

    //region 状态监听

    /**
     * 开始上传一个task
     */
    public fun observeStartTask(): Observable<UploadBean> = taskStartState.hide()

    public fun observeSuccessTask(): Observable<UploadResponse<UploadBean, String>> = taskSuccessState.hide()

    public fun observeFailedTask(): Observable<UploadResponse<UploadBean, String>> = taskFailedState.hide()

    /**
     * 全部完成，不管成功或失败
     */
    public fun observeCompleteState(): Observable<Pair<List<UploadResponse<UploadBean, String>>, List<UploadBean>>> = tasksCompletedState.hide()

    /**
     * 进度
     */
    public fun observeUploadProgress(): Observable<Pair<UploadBean, Double>> = taskProgressState.hide()

    //endregion

    //region 外层调用

    /**
     * 上传任务列表，结果通过各状态流发出
     */
    public fun upload(tList: List<UploadBean>) {
        // Works on a copy so that removing finished sources below never changes the caller's list.
        val copyList = ArrayList(tList)
        uploadManager.upload(copyList)
                .`as`(AutoDispose.autoDisposable<UploadResponse<UploadBean, String>>(this))
                .subscribe(
                        {
                            // Any status other than 0 or -1 is ignored here.
                            when (it.status) {
                                0 -> {
                                    taskSuccessState.onNext(it)
                                }

                                -1 -> {
                                    taskFailedState.onNext(it)
                                }
                            }
                        },
                        {
                            // The error handler builds the same summary as the completion handler,
                            // so observers get one completed event either way. The pair holds the
                            // finished responses, ordered by getSortedCompleteResults, and the
                            // submitted beans that have no finished response. For example, if a, b
                            // and c are uploaded and only a and c finish, the event is (responses
                            // for a and c) to [b].
                            val sortedCompleteResults = uploadManager.getSortedCompleteResults(copyList)
                            copyList.removeAll(sortedCompleteResults.map(UploadResponse<UploadBean, String>::source))//去掉家在完成的
                            tasksCompletedState.onNext(sortedCompleteResults to copyList)
                        },
                        {
                            val sortedCompleteResults = uploadManager.getSortedCompleteResults(copyList)
                            copyList.removeAll(sortedCompleteResults.map(UploadResponse<UploadBean, String>::source))//去掉家在完成的
                            tasksCompletedState.onNext(sortedCompleteResults to copyList)
                        }
                )
    }

    public fun upload(item: UploadBean) {
        upload(listOf(item))
    }

    //删除一个任务
    public fun removeTask(t: UploadBean) {
        // The task is dropped from the manager, and any upload still running for the same file
        // path is cancelled.
        uploadManager.removeTask(t)
        t.albumFile?.path?.let(QiniuUploadUtil::cancel)
    }

    public fun removeTasks(tList: List<UploadBean>) {
        uploadManager.removeTasks(tList)
        tList.forEach {
            it.albumFile?.path?.let(QiniuUploadUtil::cancel)
        }
    }

    /**
     * Collects the manager's completion stream and passes the collected list to checkHadError. It
     * then returns the sorted results for uploadList instead of the collected list.
     */
    fun waitUploadComplete(uploadList:List<UploadBean>): Observable<List<UploadResponse<UploadBean, String>>> {
        return uploadManager.waitComplete().toList().toObservable().map {
                UploadManager.checkHadError(it)
                uploadManager.getSortedCompleteResults(uploadList)
            }
    }
    fun waitUploadComplete(): Observable<List<UploadResponse<UploadBean, String>>> {
        // Unlike the overload, this returns the collected responses unchanged and subscribes on
        // the io scheduler; 32 is only a capacity hint for toList.
        return uploadManager.waitComplete().toList(32).toObservable().subscribeOn(RxSchedulers.io)
    }

    fun getCompleteResult(task: UploadBean): UploadResponse<UploadBean, String> {
        return uploadManager.getCompleteResult(task)
    }
    //endregion

    //region 子类回调
    override fun doOnPreUpload(t: UploadBean) {
        taskStartState.onNext(t)
    }

    override fun initUploadParams(): Observable<Map<String, Any>> {
        // onUpload reads the "token" and "host" keys and casts both values to String.
        return Api.getQiniuToken()
                .map { mapOf("token" to it.qiniu_token, "host" to it.domain_name) }
    }

    override fun onUpload(t: UploadBean, params: Map<String, Any>): Observable<String> {
        // On success it emits one result string and then completes; on failure it emits an error.
        return Observable.create { emitter: ObservableEmitter<String> ->
            val albumFile = t.albumFile
            if (albumFile == null) {
                emitter.onError(MxHttpException("文件异常"))
                return@create
            }

            // Only images whose zip flag is set are compressed. Luban's get(path) runs
            // synchronously on the subscribing thread.
            val srcFile = if (albumFile.mediaType == AlbumFile.TYPE_IMAGE && t.zip) {
                Luban.with(Utils.getApp())
                        .load(albumFile.path)
                        .setTargetDir(imageCacheDir)
                        .get(albumFile.path)
            } else File(albumFile.path)

            val token = params["token"] as String
            val host = params["host"] as String

            QiniuUploadUtil.upload(srcFile,
                    token,
                    host,
                    object : QiniuUploadUtil.QiniuUploadCallback {
                        override fun onStart(file: File) {}

                        override fun onSuccess(file: File, result: String) {
                            emitter.onNext(result)
                            emitter.onComplete()
                        }

                        override fun onError(file: File, error: String) {
                            emitter.onError(MxHttpException(error))
                        }

                        // Progress goes straight to taskProgressState, paired with its bean, and
                        // does not pass through the emitter.
                        override fun onProgress(file: File, percent: Double) {
                            taskProgressState.onNext(t to percent)
                        }
                    })
        }

    }
    //endregion

    override fun onCleared() {
        super.onCleared()
        //删除临时目录
        try {
            // Any exception is swallowed so that clearing the ViewModel always finishes.
            FileUtils.deleteAllInDir(imageCacheDir)
        } catch (e: Exception) {

        }

    }


    private fun initCacheDir() {
        val file = FileUtils.getFileByPath(imageCacheDir)
        if (file.exists()) {
            // If a plain file sits at the cache path, it is deleted so the directory can be
            // created there.
            if (file.isFile) {
                FileUtils.delete(file)
            }
        }
        FileUtils.createOrExistsDir(imageCacheDir)
    }

    fun deleteUnused(trList: List<UploadResponse<UploadBean, String>>) {
        //尚未实现
    }
}
