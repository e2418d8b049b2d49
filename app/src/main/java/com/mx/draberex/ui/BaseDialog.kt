/*
 * Subclasses supply only the layout; the window is adjusted once, on the dialog that
 * DialogFragment creates.
 */
package com.mx.draberex.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import androidx.fragment.app.DialogFragment

/**
 * @Description 居中弹窗基类：无标题、透明窗口背景，内容由子类 onCreateView 的布局决定
 */
open class BaseDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The title feature must be removed before any content is set, so it is done on the
            // new dialog.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
