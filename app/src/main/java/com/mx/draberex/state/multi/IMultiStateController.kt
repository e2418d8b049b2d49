/*
 * Empty, error and network error each have a plain form and one taking retryAction, which runs
 * when the user retries; showCustomView shows a view the caller built.
 */
package com.mx.draberex.state.multi

import android.view.View

/**
 * 页面多状态（加载中/空/错误/网络错误/自定义）的UI契约，[restoreView]恢复原内容
 */
interface IMultiStateController {
    fun showLoading()

    fun showLoading(msg: String?)

    fun showEmpty(emptyMsg: String?)

    fun showEmpty(emptyMsg: String?, retryAction: () -> Unit)

    fun showError(errorMsg: String?)

    fun showError(errorMsg: String?, retryAction: () -> Unit)

    fun showNetworkError(errorMsg: String?)

    fun showNetworkError(errorMsg: String?, retryAction: () -> Unit)

    fun showCustomView(view: View)

    fun restoreView()
}
