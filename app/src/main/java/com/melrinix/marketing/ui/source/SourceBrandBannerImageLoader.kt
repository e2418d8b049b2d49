/*
 * Shows a banner's image, using one placeholder for both loading and error, and routes a tap by
 * the banner's data_item_value: image links open a pager, "cyqc" scheme links go to the system as
 * a view intent, and other links open in the in-app web page with a token and isApp=1 added.
 */
package com.melrinix.marketing.ui.source

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.net.appendOwnToken
import com.melrinix.marketing.ui.source.adapter.SourceBrandBanner
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.fenvevan.mxui.image.ImagePagerActivity
import com.youth.banner.loader.ImageLoader

class SourceBrandBannerImageLoader: ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        // Paths of any other type are ignored, leaving the view unchanged.
        if (path is SourceBrandBanner) {
            val webUrl = path.data_item_value
            Glide.with(context).load(path.data_image_url)
                .placeholder(R.drawable.img_placeholder_large)
                .error(R.drawable.img_placeholder_large)
                .into(imageView)
            imageView.setOnClickListener {
                if (webUrl.isNotEmpty()) {
                    // The suffix check is case-sensitive, so ".PNG" falls through to the web
                    // branch.
                    if (webUrl.endsWith(".png") || webUrl.endsWith(".jpg") || webUrl.endsWith(".jpeg")) {
                        ImagePagerActivity.startActivity(context, arrayListOf(webUrl), 0)
                    } else {
                        try {
                            val uri = Uri.parse(webUrl).buildUpon()
                                .appendOwnToken()
                                .appendQueryParameter("isApp", "1")
                                .build()
                            // The scheme comes from the rebuilt URI, but the intent gets the
                            // unmodified webUrl without the added parameters.
                            if (TextUtils.equals("cyqc", uri.scheme)) {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(webUrl))
                                context.startActivity(intent)
                            } else {
                                SimpleWebActivity.start(context, uri.toString(), null)
                            }
                        } catch (e: Exception) {
                            // Parse or launch failures are only logged, so the tap does nothing.
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
