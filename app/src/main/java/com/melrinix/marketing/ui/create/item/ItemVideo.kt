/*
 * Runs one video slot in the create form: the user picks a video, the item shows its cover and
 * passes the bean to an outside uploader through startUploadCallback, and that uploader reports
 * back through the IUploadView methods. uploadPending and videoBean.netUrl are the shared state,
 * and netUrl holds the local path until onUploadSuccess replaces it. createView must run before
 * setDefaultValue or any upload callback, since those touch lateinit views.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.common.SimplePlayActivity
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.model.UploadBean
import com.mx.draberex.upload.IUploadView
import com.mx.draberex.upload.UploadResponse
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.roundview.RCRelativeLayout
import com.yanzhenjie.album.Album
import java.util.Locale

class ItemVideo : CreateItem<String>, IUploadView<UploadBean, String> {
    private var mView: View? = null
    private lateinit var context: Context
    private lateinit var layoutSelect: LinearLayout
    private lateinit var layoutVideo: RCRelativeLayout
    private lateinit var tvProgress: TextView
    private lateinit var ivCover: ImageView
    private lateinit var btnPlay: ImageView
    private lateinit var btnRetry: TextView
    private lateinit var btnRemove: ImageView

    /**
     * One bean is reused for every pick, retry and removal, so every callback receives the same
     * object.
     */
    private val videoBean = UploadBean(UPLOAD_VIDEO_TYPE)
    /**
     * Set when a video is chosen and cleared by onUploadSuccess or by removal. While it is set,
     * getValue returns empty and validation fails.
     */
    private var uploadPending = false

    var startUploadCallback: ((List<UploadBean>) -> Unit)? = null
    var retryUploadCallback: ((UploadBean) -> Unit)? = null
    var cancelUploadCallback: ((UploadBean) -> Unit)? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        // The view is inflated only once and cached. Later calls return it unchanged and ignore
        // the new context and parent.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.item_create_video, parent, false)
            layoutSelect = mView!!.findViewById(R.id.layout_select)
            layoutVideo = mView!!.findViewById(R.id.layout_video)
            tvProgress = mView!!.findViewById(R.id.tv_video_progress)
            ivCover = mView!!.findViewById(R.id.iv_cover)
            btnPlay = mView!!.findViewById(R.id.btn_play)
            btnRetry = mView!!.findViewById(R.id.btn_retry)
            btnRemove = mView!!.findViewById(R.id.btn_remove)
            this.context = context
            layoutSelect.setOnClickListener {
                Album.video(context)
                    .singleChoice()
                    .camera(true)
                    .columnCount(2)
                    .onResult {
                        // Only the first returned file is used, and an empty result leaves the
                        // item as it was.
                        it.getOrNull(0)?.let { file ->
                            videoBean.albumFile = file
                            uploadPending = true
                            setDefaultValue(file.path)
                            startUploadCallback?.invoke(listOf(videoBean))
                        }
                    }.start()
            }
            tvProgress.setOnClickListener {

            }
            btnPlay.setOnClickListener {
                SimplePlayActivity.startActivity(context, "预览", videoBean.imgUrl)
            }
            btnRetry.setOnClickListener {
                retryUploadCallback?.invoke(videoBean)
            }
            // Removal asks the uploader to cancel, then clears the flag and netUrl, switches back
            // to the select layout and resets the progress text.
            btnRemove.setOnClickListener {
                cancelUploadCallback?.invoke(videoBean)
                uploadPending = false
                setDefaultValue("")
                tvProgress.text = "0%"
            }
        }
        return mView!!
    }

    /**
     * An empty value shows the select layout. Any other value is loaded by Glide as the cover and
     * shows the video layout. Both branches store the value in netUrl.
     */
    override fun setDefaultValue(data: String) {
        if (data.isEmpty()) {
            videoBean.netUrl = data
            setViewVisible(layoutSelect)
            setViewGone(layoutVideo)
        } else {
            videoBean.netUrl = data
            setViewGone(layoutSelect)
            setViewVisible(layoutVideo)
            Glide.with(context).load(data).into(ivCover)
        }
    }

    /**
     * Until the upload succeeds this returns an empty value, since netUrl still holds the local
     * path stored by setDefaultValue.
     */
    override fun getValue(): String = if (uploadPending) "" else videoBean.netUrl ?: ""

    override fun getParams(): Map<String, Any> = mapOf("data_video_url" to getValue())

    override fun release() {
    }

    /**
     * Passes whenever no upload is pending, which includes a slot where no video was ever chosen.
     */
    override fun validation(): Boolean = !uploadPending

    companion object {
        const val UPLOAD_VIDEO_TYPE = 5
    }

    override fun onUploadStart(t: UploadBean) {
        setViewVisible(tvProgress)
        setViewGone(btnRetry)
    }

    override fun onUploadInProgress(t: UploadBean, percent: Double) {
        // percent is a fraction, so 0.4567 becomes "45.67%". The fixed locale keeps the same
        // decimal separator on every device.
        tvProgress.text = String.format(Locale.CHINA, "%.2f%%", percent * 100)
    }

    override fun onUploadFailed(t: UploadBean, throwable: Throwable?) {
        setViewGone(tvProgress)
        setViewVisible(btnRetry)
    }

    /**
     * Puts the uploader's result in netUrl in place of the local path, and getValue returns it
     * once the flag is cleared.
     */
    override fun onUploadSuccess(t: UploadBean, r: String) {
        setViewGone(tvProgress)
        videoBean.netUrl = r
        uploadPending = false
    }

    override fun onUploadComplete(completeList: List<UploadResponse<UploadBean, String>>?, failedList: List<UploadBean>?) {
    }
}
