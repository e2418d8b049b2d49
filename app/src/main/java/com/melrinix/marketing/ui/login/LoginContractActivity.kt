/*
 * Shows the service agreement in a WebView. There is no multi-state view. initData does nothing,
 * because the page is loaded once in initView.
 */
package com.melrinix.marketing.ui.login

import android.view.View
import android.webkit.WebView
import com.melrinix.marketing.R
import com.mx.draberex.app.RetrofitConfig
import com.mx.draberex.ui.BaseActivity

/**
 * 服务协议. The page sits beside the other agreements under h5/protocal on the API host.
 */
class LoginContractActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_login_contract

    override fun getToolbarTitle(): String? = "服务协议"

    override fun getMultiStateReplaceView(): View? = null

    override fun initView() {
        // The path is appended directly to baseUrl, so baseUrl has to end with a separator.
        findViewById<WebView>(R.id.web_view).loadUrl("${RetrofitConfig.baseUrl}h5/protocal/service")
    }

    override fun initData() {
    }
}
