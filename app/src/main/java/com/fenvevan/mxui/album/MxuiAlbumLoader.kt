/*
 * Glide-based image loader for the Album picker that shows one placeholder drawable while loading
 * and on error.
 */
package com.fenvevan.mxui.album

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.fenvevan.mxui.R
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.AlbumLoader

class MxuiAlbumLoader : AlbumLoader {

    override fun load(imageView: ImageView, albumFile: AlbumFile) {
        // Album files are loaded by their path string, so both overloads share the same Glide
        // request.
        load(imageView, albumFile.path)
    }

    override fun load(imageView: ImageView, url: String) {
        Glide.with(imageView.context)
            .load(url)
            .error(R.drawable.mxui_base_ph)
            .placeholder(R.drawable.mxui_base_ph)
            .into(imageView)
    }
}
