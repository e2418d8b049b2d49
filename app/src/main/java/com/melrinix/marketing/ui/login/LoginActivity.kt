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
        // Back on the code entry returns to the phone entry. Back on the phone entry ends the whole
        // process rather than just this screen, so leaving login never returns to an earlier activity.
        val atPhoneEntry = supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.backStackEntryCount == 0
        super.onBackPressed()
        if (atPhoneEntry) {
            System.exit(0)
        }
    }
}
