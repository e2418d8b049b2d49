/*
 * Carries out dialog requests for one activity. Toasts go through ToastUtils, loading requests
 * open a WaitDialog, success and error open a TipDialog of the matching type, and dismissDialog
 * calls TipDialog.dismiss.
 */
package com.mx.draberex.state.dialog

import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.mx.draberex.R

class KongZuDialogController(private val activity: AppCompatActivity) : IDialogController {
    override fun showToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    override fun showLoadingDialog() {
        // With no message given, the loading text comes from a string resource.
        WaitDialog.show(activity, R.string.multi_loading)
    }

    override fun showLoadingDialog(msg: String?) {
        WaitDialog.show(activity, msg)
    }

    override fun showLoadingDialog(msg: String?, cancelable: Boolean) {
        // Cancelability is set on the dialog that show returns, after it has opened.
        WaitDialog.show(activity, msg).setCancelable(cancelable)
    }

    override fun showSuccessDialog(msg: String?) {
        TipDialog.show(activity, msg, TipDialog.TYPE.SUCCESS)
    }

    override fun showErrorDialog(msg: String?) {
        TipDialog.show(activity, msg, TipDialog.TYPE.ERROR)
    }

    override fun dismissDialog() {
        TipDialog.dismiss()
    }
}
