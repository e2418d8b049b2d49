/*
 * Helpers that configure the Album picker: a toolbar widget in the primary colour, and filters
 * that match GIF mime types or sizes over a limit.
 */
package com.fenvevan.mxui.album

import android.content.Context
import androidx.core.content.ContextCompat
import com.fenvevan.mxui.R
import com.yanzhenjie.album.Filter
import com.yanzhenjie.album.api.widget.Widget

fun buildToolbarWidget(
    context: Context,
    title: String
): Widget {
    return Widget.newDarkBuilder(context)
        .title(title)
        .statusBarColor(ContextCompat.getColor(context, R.color.colorPrimary))
        .toolBarColor(ContextCompat.getColor(context, R.color.colorPrimary))
        .build()
}

// Filters out GIF mime types
fun buildGifFilter(): Filter<String> = Filter { it.contains("gif") }

// Filters out files larger than maxSize bytes
fun buildSizeFilter(maxSize: Long = 50 * 1024 * 1024): Filter<Long> = object : Filter<Long> {
    override fun filter(attributes: Long?): Boolean {
        // The default limit is 50 * 1024 * 1024 = 52,428,800 bytes, so a 60,000,000-byte file
        // returns true. A null size throws at the !! operator.
        return attributes!! > maxSize
    }
}
