/*
 * Shows the About screen: a fixed version label plus one agreement line built with SpanUtils,
 * where two coloured titles are clickable spans joined by a separator. Tapping the service
 * agreement starts LoginContractActivity. Tapping the privacy agreement opens SimpleWebActivity
 * with privateContract and a page title. initData does nothing, and getMultiStateReplaceView
 * returns null.
 */
package com.melrinix.marketing.ui.setting

import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.net.privateContract
import com.melrinix.marketing.ui.login.LoginContractActivity
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.mx.draberex.ext.color
import com.mx.draberex.ui.BaseActivity
import org.jetbrains.anko.startActivity

class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_version).text = "版本号 2.4.6"
        val tvAgreement = findViewById<TextView>(R.id.tv_agreement)
        // Without LinkMovementMethod the TextView never sends taps to the ClickableSpan callbacks,
        // so both links would be inert.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        //协议
        val ssb = SpanUtils()
            .append("《服务协议》").setForegroundColor(color(R.color.colorPrimary))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity<LoginContractActivity>()
                }

                // Turns off the default underline; because super is not called, the span's default
                // link colouring is also skipped, leaving the SpanUtils foreground colour visible.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .append("、").setForegroundColor(color(R.color.black_33))
            .append("《隐私协议》").setForegroundColor(color(R.color.colorPrimary))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    SimpleWebActivity.start(this@AboutActivity, privateContract, "隐私协议")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .create()
        // The spanned text is assigned after the movement method, and both steps are needed before
        // the links respond.
        findViewById<TextView>(R.id.tv_agreement).text = ssb

    }


    override fun getToolbarTitle(): String {
        return "关于我们"
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }
}
