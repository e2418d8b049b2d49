/*
 * Shows a bottom sheet that displays a price, a link to the group-buying agreement and a choice of
 * payment method. Tapping pay hands the chosen method, as "WEIXIN" or "ALIPAY", to payTypeListener
 * and then closes the dialog. onStart forces the sheet to open fully expanded.
 */
package com.melrinix.marketing.ui.gruop

import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.net.jzbServiceAgreement
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mx.draberex.ext.click
import com.mx.draberex.ext.color
import com.mx.draberex.ui.BaseBottomDialog

class JoinGroupPayDialog(
    private val showPrice: String = "",
    private val payTypeListener: ((String) -> Unit)? = null
) : BaseBottomDialog() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_join_group_pay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With showPrice "99" this reads "¥ 99元"; the empty default gives "¥ 元".
        requireView().findViewById<TextView>(R.id.tv_price).text = "¥ ${showPrice}元"
        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener { dismiss() }
        // WeChat is preselected, so a user who never touches the group still pays with "WEIXIN".
        requireView().findViewById<RadioGroup>(R.id.group_pay_type).check(R.id.btn_wx)

        requireView().findViewById<TextView>(R.id.btn_contract).apply {
            // Without this movement method the ClickableSpan below would not receive taps.
            this.movementMethod = LinkMovementMethod.getInstance()
            text = SpanUtils()
                .append("我已阅读并同意")
                .setForegroundColor(color(R.color.black_33))
                .append("《团购协议》")
                .setForegroundColor(color("#FF7730"))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        SimpleWebActivity.start(requireContext(), jzbServiceAgreement, "团购协议")
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Removes the default link underline so only the colour marks the
                        // agreement text.
                        ds.isUnderlineText = false
                    }
                })
                .create()
        }

        requireView().findViewById<Button>(R.id.btn_pay).click(scopeProvider) {
            pay()
        }

    }


    private fun pay() {
        // Any checked id other than btn_wx maps to "ALIPAY". If no listener was given, the dialog
        // simply dismisses.
        payTypeListener?.invoke(
            if (requireView().findViewById<RadioGroup>(R.id.group_pay_type)
                    .checkedRadioButtonId == R.id.btn_wx
            ) "WEIXIN" else "ALIPAY"
        )
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // 强制展开
        val dialog = dialog
        // The dialog exists by onStart, and its sheet container has the material id
        // design_bottom_sheet; setting STATE_EXPANDED keeps tall content from opening in the
        // collapsed position.
        val behavior = BottomSheetBehavior.from(
            dialog!!.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        )
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

}
