/*
 * Shows a dialog with two image buttons. Both buttons dismiss it, and the Jzb button also opens
 * JzbInfoActivity.
 */
package com.melrinix.marketing.ui.jzb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.melrinix.marketing.R
import com.mx.draberex.ui.BaseDialog
import org.jetbrains.anko.startActivity

class JzbDialog: BaseDialog() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_jzb_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.btn_jzb).setOnClickListener {
            this.dismiss()
            // The context is read after dismiss(); if it is null, no activity starts.
            context?.startActivity<JzbInfoActivity>()
        }
        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            this.dismiss()
        }
    }
}
