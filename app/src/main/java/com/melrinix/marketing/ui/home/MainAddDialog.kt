/*
 * Full-screen dialog whose MotionLayout animates in on start and offers two add actions, each
 * opening CreateCarActivity with its own create type. Close does not dismiss at once. It plays the
 * transition back, and the listener dismisses when the close button's alpha is 0. The abroad
 * action works only while AppHolder.isOpenJzb is true.
 */
package com.melrinix.marketing.ui.home

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.TransitionAdapter
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.ui.create.CarActionType
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.create.CreateCarActivity
import kotlinx.android.synthetic.main.fragment_main_add.view.*

class MainAddDialog(context: Context) : Dialog(context, R.style.main_dialog) {

    // Set in onCreate so onStart can start the transition; null before that.
    private var layoutAdd: MotionLayout? = null

    init {
        setCancelable(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialogView = LayoutInflater.from(context)
                .inflate(R.layout.fragment_main_add, null)
        setContentView(dialogView)

        layoutAdd = dialogView.layout_add
        val btnClose = dialogView.btn_close
        val btb_source = dialogView.btn_add_source
        val btn_abroad = dialogView.btn_add_abroad

        btnClose.setOnClickListener {
            // Reverses the animation; dismissal follows in the transition listener.
            layoutAdd?.transitionToStart()
        }

        btb_source.setOnClickListener {
            dismiss()
            CreateCarActivity.starter(context, CarCreateType.SIMPLE_SOURCE, CarActionType.ADD)
        }

        btn_abroad.setOnClickListener {
            // When false, the click does nothing and the dialog stays open.
            if (AppHolder.isOpenJzb(context)) {
                dismiss()
                CreateCarActivity.starter(context, CarCreateType.JZB_SOURCE, CarActionType.ADD)
            }
        }

        // Dismiss once the closing transition has faded the close button out
        layoutAdd?.setTransitionListener(object : TransitionAdapter() {

            override fun onTransitionCompleted(p0: MotionLayout?, p1: Int) {
                // The opening transition also ends here, so the exact-alpha check decides.
                if (btnClose.alpha == 0f) dismiss()
            }

        })
    }

    override fun onStart() {
        super.onStart()
        // -1 is MATCH_PARENT for width and height, so the dialog fills the window.
        window?.setLayout(-1, -1)
        layoutAdd?.transitionToEnd()
    }

}
