/*
 * Renders loading, empty, error and network-error states by inflating one of four layouts, filling
 * in its message text and handing the result to the IVaryViewHelper's showView. Each state method
 * other than showCustomView inflates a new layout, so no view is reused between calls. Variants
 * that take a retryAction attach it to btn_retry. The showError and showNetworkError overloads
 * without an action hide that button instead. restoreView and showCustomView pass straight through
 * to the helper.
 */
package com.mx.draberex.state.multi

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.mx.draberex.R
import com.mx.draberex.state.helper.IVaryViewHelper
import com.mx.draberex.state.helper.VaryViewHelper

class SimpleMultiStateController(private val helper: IVaryViewHelper) : IMultiStateController {

    /**
     * Convenience constructor that wraps the given view in a VaryViewHelper.
     */
    constructor(replaceView: View) : this(VaryViewHelper(replaceView))

    /**
     * Leaves tv_load_msg untouched, so it keeps whatever text the layout itself declares.
     */
    override fun showLoading() {
        val layout = helper.inflate(R.layout.simple_multi_loading)
        helper.showView(layout)
    }

    override fun showLoading(msg: String?) {
        val layout = helper.inflate(R.layout.simple_multi_loading)
        // A null msg leaves the TextView empty, since TextView.setText treats null as empty text.
        layout.findViewById<TextView>(R.id.tv_load_msg).text = msg
        helper.showView(layout)
    }

    override fun showEmpty(emptyMsg: String?) {
        val layout = helper.inflate(R.layout.simple_multi_empty)
        layout.findViewById<TextView>(R.id.tv_msg).text = emptyMsg
        helper.showView(layout)
    }

    override fun showEmpty(emptyMsg: String?, retryAction: () -> Unit) {
        val layout = helper.inflate(R.layout.simple_multi_empty_retry)
        layout.findViewById<TextView>(R.id.tv_msg).text = emptyMsg
        layout.findViewById<Button>(R.id.btn_retry).setOnClickListener { retryAction() }
        helper.showView(layout)
    }

    override fun showError(errorMsg: String?) {
        val layout = helper.inflate(R.layout.simple_multi_error_retry)
        layout.findViewById<TextView>(R.id.tv_msg).text = errorMsg
        // The error layout always carries a retry button; with no action to run, it is set to
        // GONE.
        layout.findViewById<Button>(R.id.btn_retry).visibility = View.GONE
        helper.showView(layout)
    }

    override fun showError(errorMsg: String?, retryAction: () -> Unit) {
        val layout = helper.inflate(R.layout.simple_multi_error_retry)
        layout.findViewById<TextView>(R.id.tv_msg).text = errorMsg
        layout.findViewById<Button>(R.id.btn_retry).setOnClickListener { retryAction() }
        helper.showView(layout)
    }

    /**
     * Uses the same layout and behaves the same as showError(errorMsg); only the method the caller
     * picks tells the two apart.
     */
    override fun showNetworkError(errorMsg: String?) {
        val layout = helper.inflate(R.layout.simple_multi_error_retry)
        layout.findViewById<TextView>(R.id.tv_msg).text = errorMsg
        layout.findViewById<Button>(R.id.btn_retry).visibility = View.GONE
        helper.showView(layout)
    }

    override fun showNetworkError(errorMsg: String?, retryAction: () -> Unit) {
        val layout = helper.inflate(R.layout.simple_multi_error_retry)
        layout.findViewById<TextView>(R.id.tv_msg).text = errorMsg
        layout.findViewById<Button>(R.id.btn_retry).setOnClickListener { retryAction() }
        helper.showView(layout)
    }

    /**
     * Shows the caller's view as given, without inflating anything or setting any text.
     */
    override fun showCustomView(view: View) {
        helper.showView(view)
    }

    override fun restoreView() {
        helper.restoreView()
    }

}
