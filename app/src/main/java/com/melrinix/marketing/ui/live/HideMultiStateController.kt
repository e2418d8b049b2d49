/*
 * Shows loading, empty, error and custom views in place of a screen area through VaryViewHelper,
 * and also hides a separate content view while such a state is up. Each show method inflates a
 * layout, fills in its message, then either wires the retry button to the given action or hides
 * it, and only then shows the view. restoreView brings back the original view and makes the
 * content view visible again. The caller must call it once data is ready.
 */
package com.melrinix.marketing.ui.live

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.melrinix.marketing.R
import com.mx.draberex.state.helper.VaryViewHelper
import com.mx.draberex.state.multi.IMultiStateController

/**
 * contentView may be null, and then only the replaced view changes.
 */
class HideMultiStateController private constructor(private val helper: VaryViewHelper, val contentView: View?) : IMultiStateController {

    /**
     * Public entry point that wraps the view to replace in a new helper.
     */
    constructor(replaceView: View, contentView: View?) : this(VaryViewHelper(replaceView), contentView)

    override fun showLoading() {
        helper.showView(helper.inflate(R.layout.simple_multi_loading))
        contentView?.visibility = View.GONE
    }

    override fun showLoading(msg: String?) {
        helper.inflate(R.layout.simple_multi_loading).apply {
            findViewById<TextView>(R.id.tv_load_msg).text = msg
            helper.showView(this)
        }
        contentView?.visibility = View.GONE
    }

    override fun showEmpty(emptyMsg: String?) {
        helper.inflate(R.layout.simple_multi_empty).apply {
            findViewById<TextView>(R.id.tv_msg).text = emptyMsg
            helper.showView(this)
        }
        contentView?.visibility = View.GONE
    }

    override fun showEmpty(emptyMsg: String?, retryAction: () -> Unit) {
        helper.inflate(R.layout.simple_multi_empty_retry).apply {
            findViewById<TextView>(R.id.tv_msg).text = emptyMsg
            // Clicking retry only runs the action. The retry view stays on screen until the caller
            // shows another state or restores.
            findViewById<Button>(R.id.btn_retry).setOnClickListener {
                retryAction()
            }
            helper.showView(this)
        }
        contentView?.visibility = View.GONE
    }


    override fun showError(errorMsg: String?) {
        helper.inflate(R.layout.simple_multi_error_retry).apply {
            findViewById<TextView>(R.id.tv_msg).text = errorMsg
            // Without a retry action, the button is hidden rather than left doing nothing.
            findViewById<Button>(R.id.btn_retry).visibility = View.GONE
            helper.showView(this)
        }
    }

    override fun showError(errorMsg: String?, retryAction: () -> Unit) {
        helper.inflate(R.layout.simple_multi_error_retry).apply {
            findViewById<TextView>(R.id.tv_msg).text = errorMsg
            findViewById<Button>(R.id.btn_retry).setOnClickListener {
                retryAction()
            }
            helper.showView(this)
        }
        contentView?.visibility = View.GONE
    }

    override fun showNetworkError(errorMsg: String?) {
        helper.inflate(R.layout.simple_multi_error_retry).apply {
            findViewById<TextView>(R.id.tv_msg).text = errorMsg
            findViewById<Button>(R.id.btn_retry).visibility = View.GONE
            helper.showView(this)
        }
        contentView?.visibility = View.GONE
    }

    override fun showNetworkError(errorMsg: String?, retryAction: () -> Unit) {
        helper.inflate(R.layout.simple_multi_error_retry).apply {
            findViewById<TextView>(R.id.tv_msg).text = errorMsg
            findViewById<Button>(R.id.btn_retry).setOnClickListener {
                retryAction()
            }
            helper.showView(this)
        }
        contentView?.visibility = View.GONE
    }

    /**
     * The given view is shown as is, with no layout inflated.
     */
    override fun showCustomView(view: View) {
        helper.showView(view)
        contentView?.visibility = View.GONE
    }

    override fun restoreView() {
        helper.restoreView()
        contentView?.visibility = View.VISIBLE
    }
}
