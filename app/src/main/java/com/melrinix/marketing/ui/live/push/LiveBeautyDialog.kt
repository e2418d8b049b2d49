/*
 * Shows a bottom sheet with three seek bars for the beauty, whiteness and ruddy levels. Each bar's
 * listener copies its value into the shared params object, its label and the kit, if one was
 * given. The listeners are attached before the bars get their starting progress from params. So a
 * stored value that differs from the bar's current progress also reaches the label and the kit at
 * once. onStart then clears the window and sheet backgrounds and opens the sheet fully expanded.
 */
package com.melrinix.marketing.ui.live.push

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.melrinix.marketing.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tencent.liteav.demo.beauty.BeautyParams
import com.tencent.liteav.demo.beauty.IBeautyKit
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * Takes params and kit as constructor arguments, so a fragment recreated by the system gets fresh
 * params and no kit, and its bars change nothing on the preview.
 */
class LiveBeautyDialog(private val params: BeautyParams = BeautyParams(), private val mProxy: IBeautyKit? = null) : BottomSheetDialogFragment() {

    /**
     * Built lazily on first use; anything bound through it is disposed when this fragment reaches
     * ON_DESTROY.
     */
    protected val scopeProvider by lazy {  AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog fragment adds the returned view to its own
        // container.
        return inflater.inflate(R.layout.dialog_live_beauty, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val seekBeauty = view.findViewById<SeekBar>(R.id.seek_beauty)
        val seekWhite = view.findViewById<SeekBar>(R.id.seek_white)
        val seekRuddy = view.findViewById<SeekBar>(R.id.seek_ruddy)
        val tvBeauty = view.findViewById<TextView>(R.id.tv_beauty)
        val tvWhite = view.findViewById<TextView>(R.id.tv_white)
        val tvRuddy = view.findViewById<TextView>(R.id.tv_ruddy)
        // The listeners ignore fromUser, so changes made by code and by the user update params and
        // the kit in the same way.
        seekBeauty.setOnSeekBarChangeListener(object: SimpleSeekListener() {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tvBeauty.text = "$progress"
                params.mBeautyLevel = progress
                // With a null kit, only the label and params change, and the preview stays as it
                // was.
                mProxy?.setBeautyLevel(progress)
            }
        })
        seekWhite.setOnSeekBarChangeListener(object: SimpleSeekListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tvWhite.text = "$progress"
                params.mWhiteLevel = progress
                mProxy?.setWhitenessLevel(progress)
            }
        })
        seekRuddy.setOnSeekBarChangeListener(object: SimpleSeekListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tvRuddy.text = "$progress"
                params.mRuddyLevel = progress
                mProxy?.setRuddyLevel(progress)
            }
        })
        // This must stay after the listeners are set: a progress that differs from the bar's
        // current value calls onProgressChanged with fromUser false. A value equal to the current
        // progress triggers no callback, so its label keeps the layout text.
        seekBeauty.progress = params.mBeautyLevel
        seekWhite.progress = params.mWhiteLevel
        seekRuddy.progress = params.mRuddyLevel
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {
                // The window background is transparent, so only the inflated layout's own
                // background is drawn.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val bottomsheet =
                    findViewById<FrameLayout>(R.id.design_bottom_sheet)
                bottomsheet.background =
                    ColorDrawable(Color.TRANSPARENT)
                val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomsheet)
                // Expanded state shows the whole sheet at once rather than the collapsed peek
                // height.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
