/*
 * A bottom sheet that offers three share formats and reports the chosen one through the listener
 * callback. onCreateView inflates the layout, then onViewCreated wires the cancel button to a
 * plain dismiss and each format button to its own click stream. Each format click dismisses the
 * sheet and then calls listener with LINK, IMAGE or TEXT.
 */
package com.melrinix.marketing.ui.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melrinix.marketing.R
import com.mx.draberex.ext.clicksThrottleFirst
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseBottomDialog
import com.uber.autodispose.AutoDispose

class BottomShareTypeDialog(val listener: (type: ShareType) -> Unit) : BaseBottomDialog(){
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.dialog_bottom_share_type,container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.btn_link).run {
            // autoDisposable binds the subscription to scopeProvider, so it ends with that scope
            // instead of outliving the view.
            clicksThrottleFirst().toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe{
                // Dismissing first means the sheet is already closing when the listener starts its
                // share flow.
                dismiss()
                listener(ShareType.LINK)
            }
        }
        requireView().findViewById<TextView>(R.id.btn_image).run {
            clicksThrottleFirst().toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe{
                dismiss()
                listener(ShareType.IMAGE)
            }
        }
        requireView().findViewById<TextView>(R.id.btn_txt).run {
            clicksThrottleFirst().toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe{
                dismiss()
                listener(ShareType.TEXT)
            }
        }
    }
}
