/*
 * Lets the user pick one video, uploads it in the background through VideoCreateViewModel, and
 * then submits a short-video creation request with a title. Picking a file starts an upload of
 * uploadBean, and the view model's start, progress, success and failure streams drive the cover
 * view. A successful upload copies the returned URL into both uploadBean and reqLive. commit reads
 * the title, sends reqLive through Api, and on success posts EventVideoCreated and closes the
 * screen.
 */
package com.melrinix.marketing.ui.video

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventVideoCreated
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqVideoCreate
import com.melrinix.marketing.ui.create.model.UploadBean
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.drawable
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.uber.autodispose.autoDisposable
import kotlinx.android.synthetic.main.activity_video_create.*

class VideoCreateActivity : BaseActivity() {

    private lateinit var mViewModel: VideoCreateViewModel

    val uploadBean = UploadBean(0)

    // Filled in two steps: videoUrl comes from a finished upload and title is set at commit time;
    // commit then sends this object.
    private val reqLive = ReqVideoCreate()


    override fun getLayoutId() = R.layout.activity_video_create

    override fun getToolbarTitle() = "添加视频"

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView() {
        mViewModel = ViewModelProvider(this).get(VideoCreateViewModel::class.java)
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)
        ivCover.setHintText("点击添加")
        ivCover.setHintIcon(drawable(R.drawable.ic_select_video_upload)!!)
        ivCover.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Album.video(this@VideoCreateActivity)
                        .singleChoice()
                        .camera(true)
                        .columnCount(2)
                        .onResult(object : Action<ArrayList<AlbumFile>> {
                            override fun onAction(result: ArrayList<AlbumFile>) {
                                // getOrNull guards against an empty result list, in which case
                                // nothing changes.
                                val albumFile: AlbumFile? = result.getOrNull(0)
                                if (null != albumFile) {
                                    ivCover.showImage(albumFile.path)
                                    uploadBean.albumFile = albumFile
                                    // The old URL is dropped before the new upload starts, so a
                                    // commit made during the upload does not send the previous
                                    // video's URL.
                                    reqLive.videoUrl = null
                                    mViewModel.upload(uploadBean)
                                }
                            }
                        }).start()
            }

        })

        btn_create.click(scopeProvider) {
            commit()
        }
        btn_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // Removing the cover cancels the pending task and clears the uploaded URL, both in
        // the bean and in reqLive.videoUrl.
        ivCover.setOnDeleteCallback {
            mViewModel.removeTask(uploadBean)
            uploadBean.netUrl = null
            reqLive.videoUrl = null
        }
        // Each subscription passes through toMain before it touches views, and AutoDispose
        // disposes it when scopeProvider's scope ends.
        mViewModel.observeStartTask()
                .toMain()
                .autoDisposable(scopeProvider)
                .subscribe {
                    ivCover.startUpload()
                }
        mViewModel.observeSuccessTask()
                .toMain()
                .autoDisposable(scopeProvider)
                .subscribe {
                    uploadBean.netUrl = it.result
                    reqLive.videoUrl = it.result
                    ivCover.uploadSuccess()
                }
        mViewModel.observeFailedTask()
                .toMain()
                .autoDisposable(scopeProvider)
                .subscribe {
                    ivCover.uploadError {
                        // Retrying reuses the same uploadBean, so the chosen file is uploaded
                        // again without reopening the picker.
                        mViewModel.upload(uploadBean)
                    }
                }
        mViewModel.observeUploadProgress()
                .toMain()
                .autoDisposable(scopeProvider)
                .subscribe {
                    // Only the second component of each progress item reaches the cover view.
                    ivCover.uploadProgress(it.second)
                }
    }

    private fun commit() {
        reqLive.title = et_name.text.toString()
        // isNullOrEmpty rejects only an empty title; a title made of spaces, such as "  ", passes
        // and is sent.
        if (reqLive.title.isNullOrEmpty()) {
            showToast("请输入标题")
            return
        }
        // The request is sent even when no upload has finished, in which case videoUrl is empty.
        Api.createShortVideo(reqLive)
                .parseIgnoreResult()
                .toMain()
                .doOnSubscribe {
                    // The loading dialog appears when the request is subscribed and success
                    // dismisses it; on error, showErrorDialog gets the text from handlerErrorInfo.
                    showLoadingDialog()
                }
                .autoDisposable(scopeProvider)
                .subscribe({
                    dismissDialog()
                    MxGlobal.bus.post(EventVideoCreated())
                    finish()
                }, {
                    showErrorDialog(it.handlerErrorInfo())
                })
    }

    override fun initData() {
    }
}
