/*
 * Shows a URL in an AgentWeb-hosted WebView, or sends image URLs ending in .jpg or .png to
 * ImagePagerActivity instead. The companion start helpers choose between the two and pass the URL,
 * the title and optional log keys as intent extras. initView reads these back, appends a token
 * when the URL has no accessToken query parameter, and loads the page. Key presses and the pause,
 * resume and destroy calls are forwarded to the AgentWeb instance. Page start and quit logging
 * runs only when a page name was passed.
 */
package com.melrinix.marketing.ui.web

import android.content.Context
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import com.melrinix.marketing.R
import com.melrinix.marketing.net.appendOwnToken
import com.melrinix.marketing.utils.AppLogHelper
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient
import com.mx.draberex.ui.BaseActivity
import com.fenvevan.mxui.image.ImagePagerActivity

import org.jetbrains.anko.startActivity

class SimpleWebActivity : BaseActivity() {

    private var tvTitle: TextView? = null

    private var agentWeb: AgentWeb? = null
    /**
     * Title from the intent; when it is non-empty it stays fixed in the toolbar, otherwise
     * CommonClient fills in the loaded page's own title.
     */
    private var mTitle: String? = null
    private var pageName: String? = null
    private var pageDataId: String? = null

    companion object {
        const val EXTRA_URL = "extra_url"
        const val EXTRA_TITLE = "extra_title"
        const val PAGE_NAME = "PAGE_NAME"
        const val PAGE_DATA_ID = "PAGE_DATA_ID"

        fun start(context: Context, url: String, title: String? = null) {
            if (url.isNotEmpty()) {
                val uri = Uri.parse(url)
                val path = uri.path
                if (!path.isNullOrEmpty() && (path.endsWith(".jpg", true) || path.endsWith(".png", true))) {
                    //图片打开大图
                    ImagePagerActivity.startActivity(context, arrayListOf(url), 0)
                } else {
                    context.startActivity<SimpleWebActivity>(EXTRA_URL to url, EXTRA_TITLE to title)
                }
            }
        }

        /**
         * Same routing as start, but also passes the page name and data id, which switch on the
         * page open and quit logging.
         */
        fun startWithLog(context: Context, url: String, title: String? = null
                         , page: String?, dataId: String?) {
            if (url.isNotEmpty()) {
                val uri = Uri.parse(url)
                val path = uri.path
                if (!path.isNullOrEmpty() && (path.endsWith(".jpg", true) || path.endsWith(".png", true))) {
                    //图片打开大图
                    ImagePagerActivity.startActivity(context, arrayListOf(url), 0)
                } else {
                    context.startActivity<SimpleWebActivity>(
                            EXTRA_URL to url
                            , EXTRA_TITLE to title
                            , PAGE_NAME to page
                            , PAGE_DATA_ID to dataId)
                }
            }
        }
    }

    override fun initData() {
    }

    override fun getLayoutId() = R.layout.activity_simple_web

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView() {
        tvTitle = findViewById(R.id.base_toolbar_tv_title)

        val url = intent?.getStringExtra(EXTRA_URL)

        mTitle = intent?.getStringExtra(EXTRA_TITLE)
        pageName = intent.getStringExtra(PAGE_NAME)
        pageDataId = intent.getStringExtra(PAGE_DATA_ID)


        //设置初始标题
        tvTitle?.text = mTitle
        var loadUrl = ""

        Uri.parse(url).run {
            //追加accessToken
            if (getQueryParameter("accessToken").isNullOrBlank()) {
                loadUrl = Uri.parse(url).buildUpon().appendOwnToken().build().toString()
            } else {
                loadUrl = this@run.toString()
            }
        }
        // The WebView fills layout_container, since -1 is MATCH_PARENT on both axes, and
        // CommonClient is installed before go() starts loading.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<LinearLayout>(R.id.layout_container), LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebViewClient(CommonClient())
                .createAgentWeb()
                .ready()
                .go(loadUrl)

        //添加页面打开日志
        pageName?.let { AppLogHelper.onPageStart(it, pageDataId) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When handleKeyEvent reports the key as consumed, the activity's default handling is
        // skipped; otherwise it falls through to super.
        if (agentWeb?.handleKeyEvent(keyCode, event) == true) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        agentWeb?.webLifeCycle?.onPause()
    }

    override fun onResume() {
        super.onResume()
        agentWeb?.webLifeCycle?.onResume()
    }

    override fun onDestroy() {
        // Pairs with onPageStart in initView, using the same pageName and pageDataId, and is
        // logged before the activity and web view are torn down.
        pageName?.let { AppLogHelper.onPageQuit(it, pageDataId) }
        super.onDestroy()
        agentWeb?.webLifeCycle?.onDestroy()
    }

    /**
     * Returns null; the visible title is written straight to tvTitle by initView and CommonClient.
     */
    override fun getToolbarTitle(): String? = null

    /**
     * Title更新接口。
     */
    inner class CommonClient : WebViewClient() {
        /**
         * Runs after every page load, including later navigations, so with no initial title the
         * toolbar follows the latest page; an empty page title leaves the text unchanged.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            val newTitle = view?.title
            if (!newTitle.isNullOrEmpty()) {
                tvTitle?.run {
                    if (mTitle.isNullOrEmpty()) {
                        text = newTitle
                    }
                }
            }
        }
    }
}
