/*
 * Shows a web page in an AgentWeb view, loaded from the Uri passed under KEY_URI, and decides
 * where tapped links go. Marketplace hosts go to external apps, and other http(s) links open a new
 * instance of this activity that carries the same share flag. When a page finishes loading, its
 * title replaces the toolbar title. When sharing is enabled, the share button is hidden while a
 * page loads and shown again once it finishes. Key and back events reach AgentWeb first, so web
 * history is walked back before the activity closes, and the web lifecycle follows onPause,
 * onResume and onDestroy.
 */
package com.melrinix.marketing.ui.banner

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.utils.AppLogHelper
import com.just.agentweb.AgentWeb
import com.mx.draberex.ext.clicksThrottleFirst
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity

/**
 * Banner 详情
 */
class BannerDetailActivity : BaseActivity() {
    /**
     * Read from KEY_SHARE_ENABLE in initView; it gates the share click subscription and the button
     * toggling in CommonClient, and is forwarded to every page opened from links.
     */
    private var shareEnable = false


    /**
     * Stays null when no Uri extra arrived, so every later use goes through a null check.
     */
    private var mAgentWeb: AgentWeb? = null
    private var mBtnRight: ImageView? =  null
    private var mTvTitle: TextView? = null

    /**
     * Overwritten with the URL of each page that finishes loading.
     */
    private var shareUrl  = ""

    /**
     * Both come from intent extras; without PAGE_NAME neither page start nor page quit is logged.
     */
    private var pageName: String? = null
    private var pageDataId: String? = null


    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun initView() {
        mTvTitle = findViewById(R.id.base_toolbar_tv_title)
        mBtnRight = findViewById(R.id.base_toolbar_right0)
        mBtnRight?.setImageResource(R.drawable.ic_share_nor2)
        // A missing Uri leaves the screen without a web view.
        val url = intent.getParcelableExtra<Uri>(KEY_URI)
        pageName = intent.getStringExtra("PAGE_NAME")
        pageDataId = intent.getStringExtra("PAGE_DATA_ID")
        shareEnable = intent.getBooleanExtra(KEY_SHARE_ENABLE, false)


        val layout_container = findViewById<LinearLayout>(com.example.parallel_import_car.R.id.layout_container)


        if (url != null) {
            // The web view fills layout_container (-1 is MATCH_PARENT), and CommonClient sees
            // every link load before the view does.
            mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(layout_container, LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebViewClient(CommonClient())
                .createAgentWeb()
                .ready()
                .go(url.toString())
        }

        if (shareEnable) {
            // Clicks are throttled, delivered on the main thread and disposed with the lifecycle.
            mBtnRight?.clicksThrottleFirst()?.toMain()?.bindLifecycle()?.subscribe{
                startShare()
            }
        }

        pageName?.let { AppLogHelper.onPageStart(it, pageDataId) }
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getToolbarTitle(): String {
        return ""
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returns true only when AgentWeb consumed the key, such as stepping back in web history;
        // otherwise the default handling runs.
        if (mAgentWeb == null || !mAgentWeb!!.handleKeyEvent(keyCode, event)) {
            return super.onKeyDown(keyCode, event)
        }
        return true
    }

    override fun onBackPressed() {
        // Back first navigates web history; the activity closes only when AgentWeb does not
        // consume it.
        if (mAgentWeb != null && mAgentWeb!!.handleKeyEvent(KeyEvent.KEYCODE_BACK, null)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        // The web view is torn down before the quit is logged, using the same name and id logged
        // at start.
        mAgentWeb?.webLifeCycle?.onDestroy()
        pageName?.let { AppLogHelper.onPageQuit(it, pageDataId) }
        super.onDestroy()
    }

    private fun startTaobaoUrl(urlSrc : Uri) {
        if (AppUtils.isAppInstalled("com.taobao.taobao")) {
            var uri = urlSrc.buildUpon().scheme("taobao").build()
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            val intent = Intent(Intent.ACTION_VIEW, urlSrc)
            startActivity(intent)
        }
    }

    /**
     * Called from CommonClient after a page finishes; a null title clears the toolbar text.
     */
    fun setWebTitle(title: String?) {
        mTvTitle?.text = title
    }

    private fun startShare() {
    }


    inner class CommonClient : com.just.agentweb.WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            val url = request.url
            // Uris without a host fall back to default loading.
            if (url == null || url.host == null) return super.shouldOverrideUrlLoading(
                view,
                request
            )
            // Matching uses contains, so any host containing the string, subdomains included, is
            // diverted.
            if (url.host!!.contains("taobao.com")) {
                startTaobaoUrl(url)
                return true
            }
            if (url.host!!.contains("jd.com")) {
                startActivity(Intent(Intent.ACTION_VIEW, url))
                return true
            }

            // 在内部处理
            if (url.scheme != null && url.scheme!!.startsWith("http")) {
                val intent = Intent(this@BannerDetailActivity, BannerDetailActivity::class.java)
                intent.putExtra(KEY_URI, url)
                intent.putExtra(KEY_SHARE_ENABLE, shareEnable)
                startActivity(intent)
                return true
            }

            // Non-http schemes get the default handling.
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (shareEnable) {
                mBtnRight!!.visibility = View.GONE
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            shareUrl = url
            val title = view.title
            // An empty title keeps the previous toolbar text.
            if (!TextUtils.isEmpty(title)) {
                setWebTitle(title)
            }
            if (shareEnable) {
                mBtnRight!!.visibility = View.VISIBLE
            }
        }

    }

    companion object {
        /**
         * Intent keys also used by HomeBannerImageLoader when it opens this screen.
         */
        const val KEY_URI = "key_uri"
        const val KEY_PAGE_TAG = "KEY_PAGE_TAG"
        const val KEY_SHARE_ENABLE = "key_share_enable"

    }
}
