/*
 * Loads each BannerBean's image into the banner's ImageView with Glide and makes the image
 * clickable; other path types are ignored. A placeholder shows while loading and on failure. A
 * click does nothing when the target value is empty. Otherwise it logs the click, then picks a
 * screen: image URLs open in the image pager, the "cyqc" scheme opens by system view intent, and
 * anything else opens BannerDetailActivity with the token and isApp=1 appended.
 */
package com.melrinix.marketing.ui.banner

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.net.appendOwnToken
import com.melrinix.marketing.utils.AppLogHelper
import com.fenvevan.mxui.image.ImagePagerActivity
import com.youth.banner.loader.ImageLoader

/**
 * HomeBannerImageLoader
 *
 */
class HomeBannerImageLoader : ImageLoader(){
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        if (path is BannerBean) {
            // The value is read once, when the image is bound, and the click listener uses that
            // captured value.
            var webUrl = path.data_item_value
            Glide.with(context).load(path.data_image_url)
                .placeholder(R.drawable.img_placeholder_large)
                .error(R.drawable.img_placeholder_large).into(imageView)
            imageView.setOnClickListener {
                if (webUrl.isNotEmpty()) {
                    AppLogHelper.addClickLog("INDEX", "BANNER", path.data_id)
                    // The suffix check is case-sensitive, so "a.PNG" falls through to the web
                    // branch.
                    if (webUrl.endsWith(".png") || webUrl.endsWith(".jpg") || webUrl.endsWith(".jpeg")) {
                        ImagePagerActivity.startActivity(context, arrayListOf(webUrl), 0)
                    } else{

                        try {
                            var uri: Uri = Uri.parse(webUrl).buildUpon()
                                .appendOwnToken()
                                .appendQueryParameter("isApp", "1")
                                .build()

                            val isFromActivity = uri.path?.startsWith("/activity") ?: false

                            if (TextUtils.equals("cyqc", uri.scheme)) {
                                // Passes the original value, so the appended token and isApp are
                                // not sent here.
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(webUrl))
                                context.startActivity(intent)
                            } else {

                                var intent = Intent(context, BannerDetailActivity::class.java)
                                intent.putExtra(BannerDetailActivity.KEY_URI, uri)
                                intent.putExtra(BannerDetailActivity.KEY_SHARE_ENABLE, isFromActivity)
                                intent.putExtra("PAGE_NAME", "INDEX_BANNER_INFO")
                                intent.putExtra("PAGE_DATA_ID", path.data_id)

                                context.startActivity(intent)
                            }
                        }catch (e:Exception) {
                            // If parsing or starting the activity fails, the stack trace is
                            // printed and the click does nothing more.
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

    }
}
