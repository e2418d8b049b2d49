/*
 * Banner image loader that accepts only String paths. It loads each one with optional center crop
 * and shows a square placeholder while loading and on error. Other path types leave the view
 * unchanged.
 */
package com.melrinix.marketing.ui.source

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.youth.banner.loader.ImageLoader

class SourceDetailBannerImageLoader: ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        if (path is String) {
            val builder = Glide.with(context)
                .load(path)
                .optionalCenterCrop()
                .placeholder(R.drawable.img_placeholder_square)
                .error(R.drawable.img_placeholder_square)
            builder.into(imageView)
        }
    }
}
