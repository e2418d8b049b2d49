/*
 * Bottom sheet offering camera switch, mirror, flash, share and gift actions during a push. Each
 * button dismisses the sheet first and then forwards to the optional listener, so with a null
 * listener the buttons only close it. onStart makes the window and the sheet container transparent
 * so the layout's own background shows, and forces the sheet fully expanded.
 */
package com.melrinix.marketing.ui.live

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.melrinix.marketing.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mx.draberex.ui.BaseBottomDialog

class LivePushMoreDialog(val listener: LivePushMoreClickListener? = null) : BaseBottomDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_live_push_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Dismiss is requested before the callback, so whatever the listener opens comes after the
        // sheet has begun closing.
        requireView().findViewById<TextView>(R.id.btn_switch_camera).setOnClickListener {
            dismiss()
            listener?.onSwitchCamera()
        }
        requireView().findViewById<TextView>(R.id.btn_mirror).setOnClickListener {
            dismiss()
            listener?.onLiveMirror()
        }
        requireView().findViewById<TextView>(R.id.btn_flash).setOnClickListener {
            dismiss()
            listener?.onSwitchFlash()
        }
        requireView().findViewById<TextView>(R.id.btn_share).setOnClickListener {
            dismiss()
            listener?.onLiveShare()
        }
        requireView().findViewById<TextView>(R.id.btn_gift).setOnClickListener {
            dismiss()
            listener?.onLiveGift()
        }
    }

    override fun getTheme(): Int {
        return 0
    }

    override fun onStart() {
        super.onStart()

        // The dialog window and its sheet container exist only once the dialog is shown, which is
        // why this styling is done in onStart rather than onViewCreated.
        if (dialog != null) {
            val window = dialog!!.window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // design_bottom_sheet is the container Material's bottom sheet dialog wraps the
                // content in; its default background would otherwise show behind the layout.
                val bottomSheet = window.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                bottomSheet.background = ColorDrawable(Color.TRANSPARENT)
                val behavior = BottomSheetBehavior.from<View>(bottomSheet)
                // Expanded at once so the whole sheet is visible instead of stopping at the peek
                // height.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

    }
}
