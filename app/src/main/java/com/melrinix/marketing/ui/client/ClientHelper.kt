/*
 * Manages a car's listed status for the client list. It shows exactly one of the two status
 * buttons, asks for a new price in a dialog before putting a car on, and sends the status change
 * to the server. Both requests share one pipeline. A loading dialog appears on subscribe, and the
 * call is tied to the caller's scope. On success it dismisses the loading dialog, posts
 * EventCarStatus on the global bus and shows a toast; on error it shows the handled error through
 * the caller's dialog controller.
 */
package com.melrinix.marketing.ui.client

import android.content.Context
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventCarStatus
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqCarStatus
import com.kongzue.dialog.v3.CustomDialog
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.state.dialog.IDialogController
import com.mx.draberex.utils.DecimalDigitsInputFilter
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider

import io.reactivex.functions.Consumer

object ClientHelper {
    /**
     * Status "1" hides the available button and shows the not-available one. Any other value,
     * including an empty string, does the reverse.
     */
    fun renderButton(btnAvailable: TextView, btnNotAvailable: TextView, status: String) {
        if ("1" == status) {
            btnAvailable.setViewGone()
            btnNotAvailable.setViewVisible()
        } else {
            btnAvailable.setViewVisible()
            btnNotAvailable.setViewGone()
        }
    }

    /**
     * context must be an AppCompatActivity because of the cast below, or a ClassCastException is
     * thrown. oldPrice is shown with the 万元 suffix, so it is expected in the same unit the user
     * types.
     */
    fun on(context: Context, carId: String, oldPrice: String, scope: ScopeProvider, dialog: IDialogController) {
        CustomDialog.show(context as AppCompatActivity, R.layout.dialog_update_client_price) { d, v ->
            val btnCancel = v.findViewById<TextView>(R.id.btn_cancel)
            val btnOk = v.findViewById<TextView>(R.id.btn_ok)
            val tvOldPrice = v.findViewById<TextView>(R.id.tv_old_price)
            val etPrice = v.findViewById<EditText>(R.id.et_price)
            etPrice.filters = arrayOf(DecimalDigitsInputFilter(4, 2))
            tvOldPrice.text= "${oldPrice}万元"
            btnCancel.setOnClickListener { d.doDismiss() }
            btnOk.setOnClickListener {
                val priceStr = etPrice.text.toString()
                // Empty input and input starting with "." are rejected with a toast. The dialog
                // stays open so the user can correct the value.
                if (priceStr.isEmpty()) {
                    ToastUtils.showShort("请输入价格")
                    return@setOnClickListener
                }
                if (priceStr.startsWith(".")) {
                    ToastUtils.showShort("价格不能以.开头")
                    return@setOnClickListener
                }
                // price is entered in units of 10,000
                val price = Math.round(priceStr.toDouble() * 10_000).toString()
                // The input dialog closes before the request starts, so a failure is reported
                // through the caller's controller and the typed price is not kept for a retry.
                d.doDismiss()
                Api.updateClientStatus(ReqCarStatus.onPrice(carId, price))
                    .parseIgnoreResult()
                    .toMain()
                    .doOnSubscribe { dialog.showLoadingDialog() }
                    .`as`(AutoDispose.autoDisposable(scope))
                    .subscribe(Consumer {
                        dialog.dismissDialog()
                        // Listeners on the global bus, such as ClientListFragment, reload their
                        // data when this event arrives.
                        MxGlobal.bus.post(EventCarStatus())
                        ToastUtils.showShort("车辆已成功上架")
                    }, Consumer { handlerErrorInfo(it).apply {
                        dialog.showErrorDialog(this)
                    }
                })
            }
        }
    }

    /**
     * Sends the take-off request at once with no input; the caller is expected to ask for
     * confirmation first.
     */
    fun off(carId: String, scope: ScopeProvider, dialog: IDialogController) {
        Api.updateClientStatus(ReqCarStatus.off(carId))
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe { dialog.showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(scope))
            .subscribe(Consumer {
                dialog.dismissDialog()
                MxGlobal.bus.post(EventCarStatus())
                ToastUtils.showShort("车辆已成功下架")
            }, Consumer { handlerErrorInfo(it).apply {
                dialog.showErrorDialog(this)
            }
        })
    }
}
