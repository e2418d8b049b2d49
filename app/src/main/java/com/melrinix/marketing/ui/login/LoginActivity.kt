package com.melrinix.marketing.ui.login

import android.view.View
import com.melrinix.marketing.R
import com.mx.draberex.ui.BaseActivity

class LoginActivity : BaseActivity() {

    override fun getMultiStateReplaceView(): View? = null

    override fun getToolbarTitle(): String? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back press ends the whole process rather than just this screen, so leaving login never
        // returns to an earlier activity.
        System.exit(0)
    }
}
