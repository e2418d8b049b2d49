/*
 * Lets the user edit a free-text configuration string and returns it through a static callback
 * rather than an activity result. A caller registers the callback with setParamsCallback, then
 * calls start with the current text, which prefills the field. Committing a non-empty value
 * invokes the callback, hides the keyboard and closes the screen.
 */
package com.melrinix.marketing.ui.create

import android.content.Context
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.mx.draberex.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_custom_model_param.*
import org.jetbrains.anko.startActivity

/**
 * 自定义模型筛选帅选params
 */
class CustomModelParamActivity : BaseActivity() {

    override fun initData() {
    }

    companion object {
        const val KEY_CUSTOM_PARAMS =  "custom_params"
        /**
         * Held statically, so it stays set across launches until replaced or cleared with null;
         * with none set, a commit just closes the screen.
         */
        private var paramsCallback: ((String) -> Unit)? = null
        fun setParamsCallback(callback: ((String) -> Unit)?) { paramsCallback = callback }
        fun start(
            context: Context,
            custom: String,


        ) {
            context.startActivity<CustomModelParamActivity>( KEY_CUSTOM_PARAMS to custom)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_custom_model_param
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView() {
        val customParams = intent.getStringExtra(KEY_CUSTOM_PARAMS)
        et_custom.setText(customParams)
        btn_commit.setOnClickListener {
            val params = et_custom.text.toString()
            // Empty input is rejected with a toast and the screen stays open.
            if (params.isEmpty()) {
                ToastUtils.showShort("请填写配置")
                return@setOnClickListener
            }
            paramsCallback?.invoke(params)
            KeyboardUtils.hideSoftInput(et_custom)
            finish()
        }
    }

    override fun getToolbarTitle(): String {
        return "自定义配置"
    }

}
