/*
 * Edits one piece of free text on a screen of its own. start passes the current text and a title
 * as extras, and the screen pre-fills both. On commit, non-empty text is handed to a callback
 * stored in the companion object, the keyboard is hidden and the screen closes. Callers register
 * the callback with setCustomCallback before calling start. It stays set across launches until it
 * is replaced or cleared with null.
 */
package com.melrinix.marketing.ui.create

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.mx.draberex.ui.BaseActivity
import org.jetbrains.anko.startActivity

class CreateCarCustomParamsActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_custom_formalities
    }

    override fun getToolbarTitle(): String {
        return "自定义"
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initData() {

    }

    override fun initView() {
        val customParams = intent.getStringExtra(KEY_CUSTOM_PARAMS)
        findViewById<EditText>(R.id.et_custom).setText(customParams)

        findViewById<TextView>(R.id.tv_custom_title).apply {
            text = intent.getStringExtra(KEY_CUSTOM_TITLE)
        }

        findViewById<Button>(R.id.btn_commit)
            .setOnClickListener {

                val customString = findViewById<EditText>(R.id.et_custom).text.toString()

                // Empty text shows a toast and keeps the screen open; whitespace-only text is not
                // empty and passes.
                if (customString.isEmpty()) {
                    ToastUtils.showShort("内容不能为空")
                    return@setOnClickListener
                }

                // When no callback is set, nothing receives the text, but the screen still closes.
                customCallback?.invoke(customString)
                KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_custom))
                finish()
            }

    }

    companion object {

        const val KEY_CUSTOM_PARAMS: String = "custom_formalities"
        const val KEY_CUSTOM_TITLE: String = "custom_title"

        /**
         * Held at class level rather than per instance, so one registration serves every later
         * launch.
         */
        private var customCallback: ((String) -> Unit)? = null
        fun setCustomCallback(callback: ((String) -> Unit)?) { customCallback = callback }

        fun start(context: Context, custom: String, title: String) {
            context.startActivity<CreateCarCustomParamsActivity>(
                KEY_CUSTOM_PARAMS to custom,
                KEY_CUSTOM_TITLE to title
            )
        }

    }


}
