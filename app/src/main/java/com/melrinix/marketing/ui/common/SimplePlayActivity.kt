/*
 * Takes a title and a stream address as intent extras under the keys title and url, shows the
 * title in the toolbar and plays the address in the player view.
 */
package com.melrinix.marketing.ui.common

import android.content.Context
import android.view.View
import com.melrinix.marketing.R
import com.mx.draberex.ui.BaseActivity
import com.tencent.liteav.demo.play.SuperPlayerModel
import kotlinx.android.synthetic.main.activity_simple_play.*
import org.jetbrains.anko.startActivity

/**
 * 简单的视频播放页：标题 + 播放器，播放传入的视频或直播流地址
 */
class SimplePlayActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context, title: String?, url: String?) {
            context.startActivity<SimplePlayActivity>("title" to title, "url" to url)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_simple_play

    override fun getMultiStateReplaceView(): View? = null

    override fun getToolbarTitle(): String? = intent.getStringExtra("title")

    override fun initView() {
    }

    override fun initData() {
        superPlayerView.playWithModel(SuperPlayerModel().apply { url = intent.getStringExtra("url") })
    }

    override fun onResume() {
        super.onResume()
        // Resume is forwarded to the player after the base class has handled it; pause below
        // follows the same order.
        superPlayerView.onResume()
    }

    override fun onPause() {
        super.onPause()
        superPlayerView.onPause()
    }

    override fun onDestroy() {
        // The player is reset before super.onDestroy runs, while the activity is still being torn
        // down around it.
        superPlayerView.resetPlayer()
        super.onDestroy()
    }
}
