/*
 * Shows one zoomable image with a title. The companion helpers put type, title and image into the
 * intent. initView reads them back, closes the screen if there is no image, and then loads it with
 * Sketch. Type 0 loads from the network and any other type loads from app assets.
 */
package com.melrinix.marketing.ui.service

import android.content.Context
import android.view.View
import android.widget.TextView
import com.melrinix.marketing.R
import com.mx.draberex.ui.BaseActivity
import me.panpf.sketch.Sketch
import me.panpf.sketch.SketchImageView
import org.jetbrains.anko.startActivity

class ServiceShowImageActivity: BaseActivity() {
    companion object {
        fun showAssetImage(context: Context, title: String, imageUrl: String){
            // Type 1 selects the asset branch in initView. initView actually treats every nonzero
            // type as an asset path.
            context.startActivity<ServiceShowImageActivity>("type" to 1, "title" to title, "image" to imageUrl)
        }
        fun showNetImage(context: Context, title: String, imageUrl: String){
            context.startActivity<ServiceShowImageActivity>("type" to 0, "title" to title, "image" to imageUrl)
        }
    }

    override fun getLayoutId() = R.layout.activity_service_show_image

    override fun getMultiStateReplaceView(): View? = null

    /**
     * The title is written directly into base_toolbar_tv_title in initView, not through this hook.
     */
    override fun getToolbarTitle(): String? = null

    override fun initView() {
        val tvTitle = findViewById<TextView>(R.id.base_toolbar_tv_title)
        val ivImage = findViewById<SketchImageView>(R.id.iv_image)
        // A missing type defaults to 0, so the image is loaded from the network.
        val type = intent.getIntExtra("type", 0)
        val title = intent.getStringExtra("title")
        val image = intent.getStringExtra("image")
        // With a null or empty image there is nothing to show, so the screen finishes. The return
        // stops the views from being set up.
        if(image.isNullOrEmpty()){
            finish()
            return
        }
        tvTitle.text = title
        ivImage.isZoomEnabled = true
        // zoomer can be null, so the safe call skips read mode rather than crashing.
        ivImage.zoomer?.isReadMode = true
        if(type == 0){
            Sketch.with(this).display(image, ivImage).commit()
        }else{
            Sketch.with(this).displayFromAsset(image, ivImage).commit()
        }
    }

    /**
     * Nothing is loaded here; all loading happens in initView from the intent extras.
     */
    override fun initData() {

    }



}
