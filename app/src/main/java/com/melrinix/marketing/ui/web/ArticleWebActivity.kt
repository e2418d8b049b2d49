package com.melrinix.marketing.ui.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.melrinix.marketing.R
import com.melrinix.marketing.ui.share.CarShareExt
import com.melrinix.marketing.utils.AppLogHelper
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewVisible

import org.jetbrains.anko.startActivity

class ArticleWebActivity : BaseActivity() {

    companion object {

        const val EXTRA_URL = "extra_url"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_COVER = "extra_cover"
        const val EXTRA_ID = "extra_id"

        /**
         * An empty url means the activity is not started and no click is logged, while title and
         * dataId may be null.
         */
        fun start(context: Context, url: String, cover: String, title: String? = null, dataId: String? = null) {
            if (url.isNotEmpty()) {
                AppLogHelper.addClickLog("INDEX", "ARTICLE", dataId) // 点击 文章上报
                context.startActivity<ArticleWebActivity>(
                    EXTRA_URL to url,
                    EXTRA_TITLE to title,
                    EXTRA_COVER to cover,
                    EXTRA_ID to dataId
                )
            }
        }

    }

    /**
     * Stays null until initView runs, which is why every lifecycle call uses safe calls.
     */
    private var agentWeb: AgentWeb? = null

    override fun getLayoutId(): Int = R.layout.activity_simple_web

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    private var mTitle: String? = null
    private var mCover: String? = null
    private var mId: String? = null // 文章id

    override fun getToolbarTitle(): String? {
        return null
    }

    override fun initView() {
        tvTitle = findViewById(R.id.base_toolbar_tv_title)
        val url = intent.getStringExtra(EXTRA_URL)

        mTitle = intent.getStringExtra(EXTRA_TITLE)
        mCover = intent.getStringExtra(EXTRA_COVER)
        mId = intent.getStringExtra(EXTRA_ID)

        initToolbar { // 设置toolbar分享按钮
            right0 {
                (this as ImageView).setImageResource(R.drawable.ic_share_nor2)
                setViewVisible()
                setOnClickListener {
                    startShare(url ?: "")
                }
            }
        }

        // When mTitle is null, the title stays empty until onPageFinished fills it from the page.
        tvTitle?.text = mTitle

        // The value -1 is MATCH_PARENT, so the web view fills layout_container in both directions.
        val agent = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById(R.id.layout_container),
                LinearLayout.LayoutParams(-1, -1)
            )
            .useDefaultIndicator()
            .setWebViewClient(CommonClient())
            .createAgentWeb()
            .ready()
            .go(url)

        agentWeb = agent

    }

    fun startShare(url: String) {
        // Every isApp value up to the next & becomes 0, so "a?isApp=1&b=2" is shared as
        // "a?isApp=0&b=2".
        val newUrl = url.replace("(isApp=[^&]*)".toRegex(), "isApp=0")
        // A single space is passed as the description, and a missing title or cover becomes an
        // empty string.
        CarShareExt.shareUrl(this, newUrl, mTitle ?: "", " ", mCover ?: "")
    }

    override fun initData() {
        // This is paired with onPageQuit in onDestroy under the same key and id.
        AppLogHelper.onPageStart("ARTICLE_INFO", mId) // 开始上报 文章
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When AgentWeb reports that it handled the key, the activity's default handling is
        // skipped.
        if (agentWeb?.handleKeyEvent(keyCode, event) == true)
            return true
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
        // The quit is logged before super.onDestroy and before the web view is destroyed.
        AppLogHelper.onPageQuit("ARTICLE_INFO", mId)
        super.onDestroy()
        agentWeb?.webLifeCycle?.onDestroy()
    }

    /**
     * This is declared here but assigned at the start of initView, before anything reads it.
     */
    private var tvTitle: TextView? = null

    /**
     * It is inner so it can reach tvTitle, mTitle and the activity's startActivity.
     */
    inner class CommonClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            return if (request?.url?.toString()?.startsWith("http://cyqc//") == true) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request?.url?.toString()?.replace("http://cyqc//","cyqc://")))
                startActivity(intent)
                true
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            val title = view?.title
            // The page title is used only when it is non-empty and no title came in the extras.
            if (!title.isNullOrEmpty() && tvTitle != null) {
                if (mTitle.isNullOrEmpty()) {
                    tvTitle!!.text = title
                }
            }


        }
    }

}
