/*
 * Copies plain text through the system clipboard service, under a fixed label, and confirms with a
 * toast on the given activity.
 */
package com.mx.draberex.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.mx.draberex.ui.BaseActivity

object CopyUtil {
    /**
     * 复制文本到剪贴板，并提示用户
     */
    fun copyClip(activity: BaseActivity, content: String) {
        val manager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText("content", content))
        activity.showToast("已复制到剪贴板")
    }
}
