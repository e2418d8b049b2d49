/*
 * Routes an incoming link Uri to a screen, chosen by the Uri host. When app_force_killed_tag is 1
 * and the user is logged in, the host picks the target, and some hosts also read a query
 * parameter. Some targets are wrapped in authClick. When the tag is not 1, it is set to 1 and
 * StartActivity opens instead. The activity finishes itself after routing, except when it sends
 * the user to login.
 */
package com.melrinix.marketing.ui.start

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.net.groupSaleUrl
import com.melrinix.marketing.ui.active.SaleActiveActivity
import com.melrinix.marketing.ui.auth.authClick
import com.melrinix.marketing.ui.banner.BannerDetailActivity
import com.melrinix.marketing.ui.camera.CameraActivity
import com.melrinix.marketing.ui.dealer.DealerActivity
import com.melrinix.marketing.ui.gruop.GroupBuyingActivity
import com.melrinix.marketing.ui.home.SourceRepoActivity
import com.melrinix.marketing.ui.live.LiveShowActivity
import com.melrinix.marketing.ui.live.play.LivePlayActivity
import com.melrinix.marketing.ui.login.LoginActivity
import com.melrinix.marketing.ui.logistics.LogisticsActivity
import com.melrinix.marketing.ui.operator.OperatorOrderDetailActivity
import com.melrinix.marketing.ui.order2.OrderDetailActivity
import com.melrinix.marketing.ui.service.ServiceActivity
import com.melrinix.marketing.ui.shop.ShopActivity
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.melrinix.marketing.ui.source.SourceListActivity
import com.mx.draberex.app.BaseApp

import org.jetbrains.anko.startActivity

class SchemeRouteActivity : AppCompatActivity() {
    /**
     * Set from the launching intent in onCreate and refreshed by onNewIntent; routing reads its
     * query parameters.
     */
    var uri: Uri? = null
    var host: String? = null

    /**
     * Only updates uri and host from the new intent; no routing is run from here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        uri = getIntent().data
        if (uri != null) {
            host = uri!!.host
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        uri = intent.data
        host = uri?.host

        // A link without a host has nothing to route, so the activity closes at once.
        if (host == null) {
            finish()
            return
        }

        // Any value other than 1 takes the else branch: the link is dropped and the normal start
        // flow runs.
        if (BaseApp.app_force_killed_tag == 1) {
            // Returns before finish(), so this activity stays under LoginActivity and the link is
            // not replayed after login.
            if (!AppHolder.isLogin()) {
                startActivity<LoginActivity>()
                return
            }
            // Hosts "preferredList" and "carList_preferred" open the same list. "repository" and
            // "chooseZone" open the same screen. An unknown host falls back to StartActivity.
            when (host) {
                "carList_selfSupport" -> SourceListActivity.start(this, 5, "示例自营", "示例自营")
                "carList_parallel" -> SourceListActivity.start(this, 6, "平行进口车专区", "平行进口车专区")
                "storeList" -> authClick(this, true) { startActivity<DealerActivity>() }
                "cameraPortList" -> startActivity<CameraActivity>()
                "preferredList" -> SourceListActivity.start(this, 3, "优选车源", "优选车源")
                "carList_preferred" -> SourceListActivity.start(this, 3, "优选车源", "优选车源")
                "energyList" -> SourceListActivity.start(this, 7, "新能源专区", "新能源专区")
                "logisticsService" -> authClick(this, true) { startActivity<LogisticsActivity>() }
                "serviceZone" -> authClick(this, true) { startActivity<ServiceActivity>() }
                "liveZone" -> startActivity<LiveShowActivity>()
                "activityZone" -> authClick(this, true) { startActivity<SaleActiveActivity>() }
                "groupBuying" -> startActivity<GroupBuyingActivity>()
                "groupSale" -> {
                    // Opens the group-sale web page with sharing turned off.
                    startActivity<BannerDetailActivity>(
                            "key_uri" to Uri.parse(groupSaleUrl),
                            "key_share_enable" to false
                    )
                }
                "repository" ->  startActivity<SourceRepoActivity>()
                "chooseZone" -> startActivity<SourceRepoActivity>()
                "liveRoom" ->{
                    // If liveId is missing, nothing opens and the activity just finishes. For
                    // example, a liveRoom link with no query string opens nothing.
                    uri?.getQueryParameter("liveId")?.let {
                        LivePlayActivity.start(this,it)
                    }
                }
                "orderInfo" -> {
                    uri?.getQueryParameter("outTradeNo")?.let {
                        // The same outTradeNo opens the operator detail screen for operators and
                        // the normal order detail screen for everyone else.
                        if (AppHolder.isOperator()) {
                            OperatorOrderDetailActivity.start(this,it)
                        } else {
                            OrderDetailActivity.start(this, it)
                        }
                    }
                }
                "detailStore" -> {
                    // Each detail host needs its own parameter name. data_dealer_id is used here
                    // and data_id for cars; if the parameter is missing, nothing opens.
                    uri?.getQueryParameter("data_dealer_id")?.let { ShopActivity.start(this, it) }
                }
                "detailCar" -> {
                    uri?.getQueryParameter("data_id")?.let { SourceDetailActivity.start(this, it) }
                }

                else -> startActivity(Intent(this, StartActivity::class.java))
            }

        } else {

            // Marks the tag so that a later link in this process is routed directly.
            BaseApp.app_force_killed_tag = 1
            startActivity(Intent(this, StartActivity::class.java))
        }
        // Reached by every routed host and by the else branch, so this activity never stays on the
        // back stack.
        finish()
    }

    private fun initH5Data(uri: Uri) {
    }

    /**
     * Returns the text of the first item in the primary clip.
     */
    fun getClipBoardText(): String {//获取copy粘贴板内容
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is asserted non-null, so an empty clipboard makes this call throw.
        val pData = cm.primaryClip!!
        val pItem = pData.getItemAt(0)

        return pItem.text.toString()

    }

    private fun deal(type: String, content: String) {


    }
}
