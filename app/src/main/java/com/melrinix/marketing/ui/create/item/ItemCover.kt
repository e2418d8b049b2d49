/*
 * Provides a form item for one cover image. The user picks an image from the album or camera, and
 * it is shown at once. The host is then asked through startUploadCallback to upload it. The host
 * reports back through the IUploadView methods, which drive the progress text and the retry
 * button, and onUploadSuccess stores the returned URL in coverBean. getValue, validation and
 * getParams all read coverBean.netUrl. createView must run before setDefaultValue or any upload
 * callback, because the view fields are initialised there.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.model.UploadBean
import com.mx.draberex.upload.IUploadView
import com.mx.draberex.upload.UploadResponse
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.album.buildGifFilter
import com.fenvevan.mxui.album.buildSizeFilter
import com.fenvevan.mxui.roundview.RCRelativeLayout
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import java.util.Locale

class ItemCover : CreateItem<String>, IUploadView<UploadBean, String> {

    private var mView: View? = null

    private lateinit var layoutSelect: LinearLayout
    private lateinit var layoutImage: RCRelativeLayout
    private lateinit var ivCover: ImageView

    private lateinit var tvProgress: TextView
    private lateinit var btnRetry: TextView
    private lateinit var btnRemove: ImageView

    private lateinit var context: Context

    /**
     * The single upload record used by picking, removing, retrying and every upload callback; its
     * netUrl is the item's value.
     */
    val coverBean = UploadBean(UPLOAD_COVER_TYPE, "cover")

    /**
     * Set by the host; if it is null, a picked image is still shown but no upload starts, so
     * netUrl stays empty.
     */
    var startUploadCallback: ((List<UploadBean>) -> Unit)? = null
    var cancelUploadCallback: ((UploadBean) -> Unit)? = null
    var retryUploadCallback: ((UploadBean) -> Unit)? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        // Inflates and binds views only on the first call; later calls return the same view and
        // keep the context stored here.
        if (mView == null) {
            mView = LayoutInflater.from(context)
                .inflate(R.layout.item_create_cover, parent, false)
            layoutSelect = mView!!.findViewById(R.id.layout_select)
            layoutImage = mView!!.findViewById(R.id.layout_image)
            tvProgress = mView!!.findViewById(R.id.tv_video_progress)
            ivCover = mView!!.findViewById(com.example.parallel_import_car.R.id.iv_cover)
            btnRetry = mView!!.findViewById(R.id.btn_retry)
            btnRemove = mView!!.findViewById(R.id.btn_remove)
            this.context = context

            // One listener is shared by the shown image and the empty selector, so tapping an
            // existing cover replaces it with a new pick.
            val onClickListener = View.OnClickListener {
                Album.image(context)
                    .singleChoice()
                    .camera(true)
                    .filterSize(buildSizeFilter())
                    .filterMimeType(buildGifFilter())
                    .columnCount(2)
                    .onResult(Action {
                        it.getOrNull(0)?.let { file ->
                            coverBean.albumFile = file
                            // The local file path is shown right away; netUrl stays empty until
                            // onUploadSuccess stores the uploaded URL.
                            setDefaultValue(file.path)
                            coverBean.netUrl = ""
                            startUploadCallback?.invoke(listOf(coverBean))
                        }
                    })
                    .start()
            }
            ivCover.setOnClickListener(onClickListener)
            layoutSelect.setOnClickListener(onClickListener)
            tvProgress.setOnClickListener {  }
            btnRetry.setOnClickListener {
                retryUploadCallback?.invoke(coverBean)
            }
            btnRemove.setOnClickListener {
                cancelUploadCallback?.invoke(coverBean)
                // Clearing through setDefaultValue empties netUrl and swaps back to the selector,
                // so validation fails until a new image is uploaded.
                setDefaultValue("")
                tvProgress.text = "0%"
            }
        }
        return mView!!
    }

    /**
     * Both branches write data into netUrl, so any non-empty value makes the item count as filled.
     */
    override fun setDefaultValue(data: String) {
        if (data.isEmpty()) {
            coverBean.netUrl = data
            layoutSelect.setViewVisible()
            layoutImage.setViewGone()
        } else {
            coverBean.netUrl = data
            layoutSelect.setViewGone()
            layoutImage.setViewVisible()
            Glide.with(context).load(data).into(ivCover)
        }
    }

    override fun getValue(): String = coverBean.netUrl ?: ""

    override fun release() {

    }

    override fun getParams(): Map<String, Any> =
        mapOf(Pair("data_cover_image_url", getValue()))

    /**
     * Fails with a toast whenever netUrl is empty, including while an upload is running or after
     * one failed.
     */
    override fun validation(): Boolean {
        return if(getValue().isEmpty()) {
            ToastUtils.showShort("请添加车辆封面图")
            false
        } else {
            true
        }
    }

    override fun onUploadComplete(
        completeList: List<UploadResponse<UploadBean, String>>?,
        failedList: List<UploadBean>?
    ) {
    }

    override fun onUploadStart(t: UploadBean) {
        tvProgress.setViewVisible()
        btnRetry.setViewGone()
    }

    override fun onUploadInProgress(t: UploadBean, percent: Double) {
        // percent is a fraction, so 0.4567 is shown as 45.67%.
        tvProgress.text = String.format(Locale.CHINA, "%.2f%%", percent * 100)
    }

    override fun onUploadSuccess(t: UploadBean, r: String) {
        tvProgress.setViewGone()
        // Stores the uploaded URL; before this, getValue returns an empty string after picking.
        coverBean.netUrl = r
    }

    /**
     * netUrl stays empty, so validation keeps failing until btnRetry leads to a successful upload.
     */
    override fun onUploadFailed(t: UploadBean, throwable: Throwable?) {
        tvProgress.setViewGone()
        btnRetry.setViewVisible()
    }

    companion object {
        const val UPLOAD_COVER_TYPE = 6
    }
}
