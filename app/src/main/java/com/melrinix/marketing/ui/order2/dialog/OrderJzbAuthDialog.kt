/*
 * Shows a bottom-sheet dialog that collects a six-character verification code and offers a resend
 * button gated by a 60-second countdown. Each edit to et_number is mirrored one character per
 * digit box. Once exactly six characters are present, the text goes to authCodeCallback and the
 * dialog closes. Pressing resend calls retryListener and also closes the dialog, so a new
 * countdown only starts when the dialog's view is created again. The countdown subscription is
 * kept in a field so it can be cancelled on restart and when the view is destroyed.
 */
package com.melrinix.marketing.ui.order2.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.melrinix.marketing.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jakewharton.rxbinding3.widget.textChanges
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseBottomDialog
import com.uber.autodispose.autoDisposable

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * 验证码
 */
class OrderJzbAuthDialog(
    private val authCodeCallback: ((String) -> Unit)? = null,
    private val retryListener: (() -> Unit)? = null,
    private val authPhone: String? = null,
) : BaseBottomDialog() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_order_jzb_auth, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_phone).text = "验证码已发送至手机$authPhone"

        var tvNums = listOf<TextView>(
            requireView().findViewById(R.id.tvNum1),
            requireView().findViewById(R.id.tvNum2),
            requireView().findViewById(R.id.tvNum3),
            requireView().findViewById(R.id.tvNum4),
            requireView().findViewById(R.id.tvNum5),
            requireView().findViewById(R.id.tvNum6),
        )
        // skipInitialValue ignores the text present at subscription, so only real edits drive the
        // boxes and the callback.
        requireView().findViewById<TextView>(R.id.et_number).textChanges()
            .skipInitialValue()
            .map { it.toList() }
            .toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                // Each box takes the character at its index or null, which clears boxes past the
                // input length; e.g. after deleting down to "123", boxes 1–3 show digits and 4–6
                // are emptied.
                tvNums.forEachIndexed { index, tv ->
                    tv.text = it.getOrNull(index)?.toString()
                }
                // Fires only at exactly six characters, and reads the full text from the EditText
                // rather than rebuilding it from the char list.
                if (it.size == 6) {
                    authCodeCallback?.invoke(requireView().findViewById<EditText>(R.id.et_number).text.toString())
                    dismiss()
                }
            }

        // This button is enabled only once the countdown reaches 0 (see renderCountDown).
        requireView().findViewById<TextView>(R.id.btn_send).setOnClickListener {
            retryListener?.invoke()
            dismiss()
        }

        startLoginCountDown()
    }

    /**
     * Forces the sheet fully expanded each time the dialog starts, via the Material
     * design_bottom_sheet container view.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private var countDownLoginDisposable: Disposable? = null
    private fun startLoginCountDown() {
        // Cancels any earlier countdown so two timers never write to the button at once.
        countDownLoginDisposable?.dispose()
        // interval's first tick (0) arrives after one second and take(61) stops after tick 60, so
        // 60 - it yields 60 down to 0; tick 59 shows 1s and tick 60 re-enables the button.
        Observable.interval(1, TimeUnit.SECONDS)
            .take(61)
            .map { 60 - it }
            .toMain()
            .doOnComplete {
                // Repeats the enabled state at completion; the final onNext has already rendered
                // 0.
                renderCountDown(0)
            }
            .doOnSubscribe {
                // Stores the upstream disposable so a restart or onDestroyView can cancel it apart
                // from the lifecycle scope.
                countDownLoginDisposable = it
            }
            .autoDisposable(scopeProvider)
            .subscribe {
                renderCountDown(it.toInt())
            }
    }

    private fun renderCountDown(second: Int) {
        // Any positive value shows the remaining seconds on a grey, disabled button; zero or below
        // restores the red, enabled resend label.
        if (second > 0) {
            requireView().findViewById<TextView>(R.id.btn_send).text = "重新发送(${second}s)"
            requireView().findViewById<TextView>(R.id.btn_send).isEnabled = false
            requireView().findViewById<TextView>(R.id.btn_send).setTextColor(color("#FF999999"))
        } else {
            requireView().findViewById<TextView>(R.id.btn_send).text = "重新发送"
            requireView().findViewById<TextView>(R.id.btn_send).isEnabled = true
            requireView().findViewById<TextView>(R.id.btn_send).setTextColor(color("#FFF43737"))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        countDownLoginDisposable?.dispose()
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetEdit
    }
}
