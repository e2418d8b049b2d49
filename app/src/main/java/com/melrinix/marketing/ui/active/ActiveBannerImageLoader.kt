/*
 * Shows an ActiveBanner slide by loading its image URL with Glide into the slide's ImageView and
 * adding a click handler that routes the banner's target value. Targets ending in .png/.jpg/.jpeg
 * open a one-image pager. Other targets get a token and isApp=1 added, then open as an ACTION_VIEW
 * intent for the "cyqc" scheme or as an in-app web page.
 */
package com.melrinix.marketing.ui.active

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.net.appendOwnToken
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.fenvevan.mxui.image.ImagePagerActivity
import com.youth.banner.loader.ImageLoader

class ActiveBannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        // Items of any other type are skipped, so the view's image and listener stay unchanged.
        if(path is ActiveBanner){
            val bannerImage= path
            val urlTo = bannerImage.data_item_value
            Glide.with(context)
                .load(bannerImage.data_image_url)
                .placeholder(R.drawable.img_placeholder_large)
                .error(R.drawable.img_placeholder_large)
                .into(imageView)
            imageView.setOnClickListener {
                // An empty target makes the click do nothing.
                if(urlTo.isNotEmpty()){

                    // Image links open the image viewer, anything else is treated as a web/app link
                    if(urlTo.endsWith(".png")
                        || urlTo.endsWith(".jpg") ||
                        urlTo.endsWith(".jpeg")){
                        val images = arrayListOf(urlTo)
                        ImagePagerActivity.startActivity(context,images,0)
                    }else{
                        try {
                            val uri = Uri.parse(urlTo).buildUpon()
                                .appendOwnToken()
                                .appendQueryParameter("isApp", "1").build()
                            if (TextUtils.equals("cyqc", uri.getScheme())) {
                                // The intent uses the original urlTo, so only the web page branch
                                // gets the added token and isApp parameter.
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlTo))
                                context.startActivity(intent)
                            } else {
                                SimpleWebActivity.start(context, uri.toString(), null)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                }
            }
        }

    }
}
