/*
 * A rounded upload tile stacks five children in one RelativeLayout: a hint label with an icon, the
 * loaded image, a translucent progress overlay, a retry overlay and a corner delete button. It
 * holds no upload state of its own. The caller drives it by calling startUpload, then
 * uploadProgress repeatedly, then uploadSuccess or uploadError, and uses showImage to display a
 * picture or reset the tile. Each of these methods only toggles visibility, so the screen shows
 * whatever mix the last calls left.
 */
package com.melrinix.marketing.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.mx.draberex.ext.color
import com.mx.draberex.ext.drawable
import com.mx.draberex.ext.px
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.roundview.RCImageView
import com.fenvevan.mxui.roundview.RCRelativeLayout
import java.util.Locale

// 简单的图片上传ImageView
class SimpleUploadImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0) : RCRelativeLayout(context, attrs, defStyleAttr) {
    private val tvCenter = TextView(context)
    private val ivImage = RCImageView(context)
    private val tvProgress = TextView(context)
    private val tvRetry = TextView(context)
    private val btnDel = ImageView(context)
    private var deleteCallback : (() -> Unit)? = null

    /**
     * Children draw in the order they are added, so this order sets the stacking. The image covers
     * the hint, the progress and retry overlays cover the image, and the delete button is added
     * last so it stays on top and tappable over either overlay.
     */
    init {
        initCenterText()
        initImageView()
        initProgressView()
        initRetryView()
        initDelView()
    }

    fun setOnDeleteCallback(callback: () -> Unit) {
        deleteCallback = callback
    }

    private fun initCenterText() {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        // The icon sits above the hint text; setHintIcon replaces it in the same slot.
        tvCenter.setCompoundDrawablesWithIntrinsicBounds(null, drawable(R.drawable.ic_add_simple_image), null, null)
        tvCenter.compoundDrawablePadding = 6f.px()
        tvCenter.textSize = 12f
        addView(tvCenter, params)
    }

    private fun initImageView() {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
        ivImage.setRadius(8f.px())
        addView(ivImage, params)
        ivImage.setViewGone()
    }

    private fun initProgressView() {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The semi-transparent black lets the image underneath show through the percentage text.
        tvProgress.setBackgroundColor(color("#55000000"))
        tvProgress.gravity = Gravity.CENTER
        tvProgress.setTextColor(Color.WHITE)
        tvProgress.textSize = 14f
        tvProgress.text = "0%"
        addView(tvProgress, params)
        tvProgress.setViewGone()
    }

    private fun initRetryView() {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        tvRetry.setBackgroundColor(color("#55000000"))
        tvRetry.gravity = Gravity.CENTER
        tvRetry.setTextColor(Color.RED)
        tvRetry.textSize = 14f
        tvRetry.text = "上传失败，点击重试"
        addView(tvRetry, params)
        tvRetry.setViewGone()
    }

    private fun initDelView() {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        btnDel.setImageResource(R.drawable.ic_remove_img_red)
        params.addRule(RelativeLayout.ALIGN_PARENT_END)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        // The delete button stays hidden until showImage gets a URL or an upload starts.
        btnDel.setViewGone()
        addView(btnDel, params)
        btnDel.setOnClickListener {
            // The callback runs before the reset, so it still sees the tile in its previous state.
            // showImage("") then hides the image, overlays and delete button and brings back the
            // hint.
            deleteCallback?.invoke()
            showImage("")
        }
    }

    fun setHintText(hint: String?) {
        tvCenter.text = hint
    }

    fun setHintIcon(drawable: Drawable) {
        tvCenter.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }

    // 显示图片
    fun showImage(url: String) {
        // A non-empty URL hides the hint and loads the image with Glide but leaves tvProgress and
        // tvRetry as they are, so an overlay from an earlier upload stays on top. The empty branch
        // is the only full reset.
        if (url.isNotEmpty()) {
            tvCenter.setViewGone()
            ivImage.setViewVisible()
            btnDel.setViewVisible()
            Glide.with(context).load(url).into(ivImage)
        } else {
            tvCenter.setViewVisible()
            ivImage.setViewGone()
            btnDel.setViewGone()
            tvRetry.setViewGone()
            tvProgress.setViewGone()
        }
    }

    // 开始上传
    fun startUpload() {
        // This does not reset the percentage text or show ivImage, so the old text shows until
        // uploadProgress runs. A picture appears under the overlay only if showImage was called.
        tvProgress.setViewVisible()
        tvCenter.setViewGone()
        tvRetry.setViewGone()
        btnDel.setViewVisible()
    }

    // 上传失败
    fun uploadError(retry: (() -> Unit)? = null) {
        tvProgress.setViewGone()
        tvCenter.setViewGone()
        tvRetry.setViewVisible()
        btnDel.setViewVisible()
        // Each call replaces the previous listener. Tapping retry does not hide the overlay, so
        // the retry callback must call startUpload to change the state.
        tvRetry.setOnClickListener {
            retry?.invoke()
        }
    }

    // 上传成功
    fun uploadSuccess() {
        tvProgress.setViewGone()
        tvCenter.setViewGone()
        tvRetry.setViewGone()
        btnDel.setViewVisible()
    }

    // 上传进度
    fun uploadProgress(percent: Double) {
        // percent is a fraction, for example 0.456 gives "45.60%". A fixed locale keeps '.' as the
        // decimal separator whatever the device locale is.
        tvProgress.text = String.format(Locale.CHINA, "%.2f%%", percent * 100)
    }
}
