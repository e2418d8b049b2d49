/*
 * Shows a paged list of the user's videos, with a tappable header that opens VideoCreateActivity,
 * and plays a video in SimplePlayActivity when its row is tapped. VideoManageViewModel supplies
 * the pages and VideoManageAdapter draws the rows. The activity registers on MxGlobal.bus in
 * initView and unregisters in onDestroy, so an EventVideoCreated posted while it is alive reloads
 * the list on the main thread.
 */
package com.melrinix.marketing.ui.video

import android.view.LayoutInflater

import androidx.lifecycle.ViewModelProvider

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventVideoCreated
import com.melrinix.marketing.ui.common.SimplePlayActivity
import com.melrinix.marketing.ui.video.adapter.LocalVideo
import com.melrinix.marketing.ui.video.adapter.VideoManageAdapter
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ui.list.BaseListActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class VideoManageActivity : BaseListActivity<LocalVideo, VideoManageViewModel>() {

    override fun initView() {
        super.initView()
        MxGlobal.bus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoCreated(event: EventVideoCreated) {
        initData()
    }

    /**
     * Both showEmpty overloads call restoreView instead of showing an empty state, so emptyMsg and
     * retryAction are ignored and the list with its header stays on screen.
     */
    override fun showEmpty(emptyMsg: String?) {
        super.restoreView()
    }

    override fun showEmpty(emptyMsg: String?, retryAction: () -> Unit) {
        super.restoreView()
    }

    /**
     * The new view model is passed to renderMultiState and renderDialogState before it is returned
     * to the base list activity.
     */
    override fun obtainViewModel(): VideoManageViewModel = ViewModelProvider(this).get(VideoManageViewModel::class.java).apply {
        renderMultiState(this)
        renderDialogState(this)
    }

    override fun obtainAdapter(): BaseQuickAdapter<LocalVideo, out BaseViewHolder> {
        return VideoManageAdapter().apply {
            // The tapped row's title and video URL are handed to SimplePlayActivity.
            setOnItemClickListener(OnItemClickListener { _, _, pos ->
                getItem(pos).run {
                    SimplePlayActivity.startActivity(this@VideoManageActivity, data_title, data_video_url)
                }
            })
            initHeader(this)
        }
    }

    private fun initHeader(adapter: VideoManageAdapter) {
        LayoutInflater.from(this).inflate(R.layout.header_item_video_manage, null).apply {
            this.setOnClickListener {
                startActivity<VideoCreateActivity>()
            }
            // Inside run, this@apply is still the inflated header view, not the adapter.
            adapter.run { adapter.setHeaderView(this@apply) }
        }
    }

    override fun getToolbarTitle(): String = "我的视频"
}
