/*
 * Shows a result panel with an image, a message, an optional hint and up to two buttons, filled
 * from the constructor arguments once the view exists. Every button tap, including the close icon,
 * first queues removal of this fragment from the activity's fragment manager and then runs the
 * matching callback, if one was given.
 */
package com.melrinix.marketing.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.melrinix.marketing.R
import com.mx.draberex.utils.setViewVisible

/**
 * Shown as an overlay fragment that removes itself on any button tap. Constructor arguments are
 * not saved to a Bundle, so when the framework recreates it with the no-argument constructor
 * it shows empty content and has no callbacks.
 */
class SuccessPageFragment(
    val content: String,
    val hint: String?,
    val showLeftBtn: Boolean = false,
    val showRightBtn: Boolean = true,
    val leftStr: String? = null,
    val rightStr: String? = null,
    val closeEvent: (() -> Unit)? = null,
    val leftEvent: (() -> Unit)? = null,
    val rightEvent: (() -> Unit)? = null,
    val imageSrc: Int = com.melrinix.marketing.R.drawable.ic_success,
) : Fragment() {

    /**
     * Used by the framework on recreation: the hint is null, the left button stays hidden, the
     * right button is shown with null text and the stock success image is used.
     */
    constructor() : this("", null)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_commit_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bgDialog: LinearLayout = view.findViewById(R.id.bg_dialog)
        val closeBtn: ImageView = view.findViewById(com.example.parallel_import_car.R.id.btn_close)
        val content: TextView = view.findViewById(com.example.parallel_import_car.R.id.tv_content)
        val hint: TextView = view.findViewById(R.id.tv_hint)
        val btnLeft: TextView = view.findViewById(R.id.btn_left)
        val btnRight: TextView = view.findViewById(R.id.btn_right)
        val imgStatus: ImageView = view.findViewById(R.id.img_status)
        imgStatus.setImageResource(imageSrc)
        // Swallow clicks on the dialog background
        bgDialog.setOnClickListener {}

        // The local TextView named content shadows the property, so this. is needed to read the
        // constructor text.
        content.text = this.content

        // A button whose flag is false is not touched here, so it keeps whatever visibility the
        // layout gives it.
        if (showLeftBtn) {
            btnLeft.setViewVisible()
            btnLeft.text = leftStr
            btnLeft.setOnClickListener {
                // commitAllowingStateLoss only schedules the removal, so the callback still runs
                // while this view is attached.
                dismiss()
                leftEvent?.invoke()
            }
        }

        if (showRightBtn) {
            btnRight.setViewVisible()
            btnRight.text = rightStr
            btnRight.setOnClickListener {
                dismiss()
                rightEvent?.invoke()
            }
        }

        closeBtn.setOnClickListener {
            dismiss()
            closeEvent?.invoke()
        }

        // An empty or null hint leaves the hint view as the layout declares it.
        if (!this.hint.isNullOrEmpty()) {
            hint.setViewVisible()
            hint.text = this.hint
        }
    }

    /**
     * requireActivity throws if the fragment is detached. Allowing state loss lets the removal run
     * after the activity has saved its state, but then the removal is not kept in that saved
     * state.
     */
    private fun dismiss() {
        requireActivity().supportFragmentManager
            .beginTransaction()
            .remove(this)
            .commitAllowingStateLoss()
    }
}
