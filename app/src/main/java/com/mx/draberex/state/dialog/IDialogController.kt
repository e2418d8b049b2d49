/*
 * Loading comes in three overloads, which add an optional message and whether the user may cancel
 * it.
 */
package com.mx.draberex.state.dialog

/**
 * 弹窗状态的UI契约：toast、loading、成功/失败提示以及关闭
 */
interface IDialogController {
    fun showToast(msg: String)

    fun showLoadingDialog()

    fun showLoadingDialog(msg: String?)

    fun showLoadingDialog(msg: String?, cancelable: Boolean)

    fun showSuccessDialog(msg: String?)

    fun showErrorDialog(msg: String?)

    fun dismissDialog()
}
