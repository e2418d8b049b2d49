/*
 * Helpers for starting a UCrop session: getDestUri names the output file, and getDefaultOption
 * styles the crop screen and sets its JPEG output.
 */
package com.fenvevan.mxui.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.core.content.ContextCompat
import com.fenvevan.mxui.R
import com.yalantis.ucrop.UCrop
import java.io.File

object CropUtil {
    /**
     * A new file in the cache dir for every crop, so an earlier result is never overwritten
     * while it is still being shown or uploaded.
     */
    fun getDestUri(context: Context): Uri {
        // Nothing here deletes these cache files, so each crop adds one more until the cache is
        // cleared.
        return Uri.fromFile(File(context.cacheDir, "crop_${System.currentTimeMillis()}.jpg"))
    }

    // JPEG output, with the bars in the app colour (white title and icons) and the grid hidden.
    fun getDefaultOption(context: Context): UCrop.Options {
        val color = ContextCompat.getColor(context, R.color.colorPrimary)
        return UCrop.Options().apply {
            setCompressionFormat(Bitmap.CompressFormat.JPEG)
            // Quality uses the 0 to 100 scale of Bitmap.compress.
            setCompressionQuality(90)
            setToolbarColor(color)
            setStatusBarColor(color)
            setToolbarWidgetColor(Color.WHITE)
            setActiveWidgetColor(color)
            setShowCropGrid(false)
        }
    }
}
