/*
 * Base class for bottom-sheet dialog fragments that gives every dialog BottomSheetDialogTheme and
 * offers an AutoDispose scope provider ending at the fragment's ON_DESTROY.
 */
package com.mx.draberex.ui

import android.app.Dialog
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mx.draberex.R
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * @Description 底部彈窗基类
 */
open class BaseBottomDialog : BottomSheetDialogFragment() {

    /**
     * The JvmName keeps this getter from clashing with the explicit getScopeProvider below.
     */
    @get:JvmName("scopeProvider")
    val scopeProvider: AndroidLifecycleScopeProvider by lazy {
        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
    }

    fun getScopeProvider(): AndroidLifecycleScopeProvider = scopeProvider

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passing theme, which reads getTheme, gives the built dialog that same style.
        return BottomSheetDialog(requireContext(), theme)
    }
}
