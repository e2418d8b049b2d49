/*
 * Keeps at most one horizontal download-progress dialog in a single static field. Showing a new
 * dialog closes the old one, and setProgress updates whichever dialog is current.
 */
package com.melrinix.marketing.update

import android.app.ProgressDialog
import android.content.Context

/**
 * 应用更新下载时的横向进度弹窗，同一时间只有一个
 */
@Suppress("DEPRECATION")
object HProgressDialogUtils {
    private var dialog: ProgressDialog? = null

    fun showHorizontalProgressDialog(context: Context, title: String, cancelable: Boolean) {
        // Closes any dialog that is still showing, so two downloads never stack dialogs.
        cancel()
        dialog = ProgressDialog(context).apply {
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setTitle(title)
            setCancelable(cancelable)
            setCanceledOnTouchOutside(false)
            max = 100
            show()
        }
    }

    /** @param progress 0..100 */
    fun setProgress(progress: Int) {
        // Nothing happens when no dialog exists.
        dialog?.progress = progress
    }

    fun cancel() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        // Clearing the field makes later setProgress calls no-ops and drops the reference to the
        // old Context.
        dialog = null
    }
}
