/*
 * Offers two buttons that send the user to external store pages. The first button opens a seller
 * page through the shopping app's own scheme when that app is installed, and the same page over
 * https otherwise. The second button always opens a shop page over https. Clicks are throttled,
 * handled on the main thread and bound to the lifecycle, and the toolbar title is fixed.
 */
package com.melrinix.marketing.ui.banner

import android.content.Intent
import android.net.Uri
import android.view.View

import com.blankj.utilcode.util.AppUtils
import com.melrinix.marketing.R
import com.mx.draberex.ext.clicksThrottleFirst
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity

import kotlinx.android.synthetic.main.activity_cooperation.*

class CooperationActivity : BaseActivity() {
    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cooperation
    }

    override fun initView() {
        btn_ali.clicksThrottleFirst().toMain().bindLifecycle().subscribe {
            // If starting the custom-scheme intent throws even though the package is installed,
            // the catch opens the https page instead.
            try {
                if (AppUtils.isAppInstalled("com.taobao.taobao")) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse("taobao://paimai.taobao.com/pmp_seller/1000000001.htm")
                        )
                    )
                } else {
                    startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://paimai.taobao.com/pmp_seller/1000000001.htm"))
                    )
                }
            } catch (e: Exception) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://paimai.taobao.com/pmp_seller/1000000001.htm")))
            }
        }

        btn_jd.clicksThrottleFirst().toMain().bindLifecycle().subscribe {
            // No install check here; the system picks whichever app handles the https link.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.m.jd.com/?shopId=100001")))
        }
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getToolbarTitle(): String {
        // Fixed toolbar title; nothing on this screen depends on loaded data.
        return "电商合作"
    }
}
