/*
 * Opens StartActivity when the base splash calls startApp, then closes the splash.
 */
package com.melrinix.marketing.ui.start

import com.mx.draberex.ui.BaseSplashActivity

import org.jetbrains.anko.startActivity

class SplashActivity : BaseSplashActivity() {

    override fun startApp() {
        startActivity<StartActivity>()
        finish()
    }
}
