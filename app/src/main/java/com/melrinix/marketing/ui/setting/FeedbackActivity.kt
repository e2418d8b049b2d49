/*
 * Collects free-text feedback and posts it through Api.commitFeedback when the submit button is
 * tapped. Taps go through clicksThrottleFirst, switch to the main thread and are tied to
 * scopeProvider through AutoDispose. An empty field only shows a toast, while non-empty text goes
 * to commit. commit shows a loading dialog, then either a success tip that closes the screen or an
 * error dialog.
 */
package com.melrinix.marketing.ui.setting

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqFeedback
import com.kongzue.dialog.v3.TipDialog
import com.mx.draberex.ext.clicksThrottleFirst
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose

class FeedbackActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView() {
        findViewById<Button>(R.id.btn_commit).clicksThrottleFirst()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                val content = findViewById<EditText>(R.id.et_content).text.toString()
                // Only a zero-length field is rejected, so text made of spaces alone still counts
                // as content and is sent.
                if (content.isNotEmpty()) {
                    commit(content)
                } else {
                    showToast("请填写您的意见或建议")
                }
            }
    }

    private fun commit(content: String) {
        Api.commitFeedback(ReqFeedback(content))
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe {
                // doOnSubscribe sits below toMain and runs on the thread that subscribes, which is
                // the main thread from the click handler, so the dialog can be shown here.
                showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // finish is called only when the success tip is dismissed, so the user sees the
                // confirmation before the screen closes.
                TipDialog.show(this, "提交成功", TipDialog.TYPE.SUCCESS).setOnDismissListener {
                    finish()
                }
            }, {
                // On failure the activity stays open with the typed text, so the user can tap
                // submit again.
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    override fun initData() {
    }

    override fun getToolbarTitle(): String {
        return "功能反馈"
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }
}
