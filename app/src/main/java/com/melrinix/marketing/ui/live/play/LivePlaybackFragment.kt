/*
 * Shows a paged list of playback videos for the current live room, with a horizontal row of tags
 * that filter it. Loading waits on the activity-scoped LivePlayViewModel. Each room-info emission
 * supplies the tag list and the id and room request parameters, then reloads the list. Choosing a
 * tag changes the tag parameter and reloads. Choosing a video asks the activity view model to play
 * it as PLAYBACK.
 */
package com.melrinix.marketing.ui.live.play

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.live.adapter.LivePlayback
import com.melrinix.marketing.ui.live.adapter.PlaybackAdapter
import com.melrinix.marketing.ui.live.adapter.SelectTagAdapter
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListFragment
import com.uber.autodispose.AutoDispose

class LivePlaybackFragment : BaseListFragment<LivePlayback, LivePlaybackViewModel>() {

    private val tagAdapter = SelectTagAdapter()
    private var firstEnter = true
    private lateinit var mActivityViewModel : LivePlayViewModel
    override fun getLayoutId(): Int {
        return R.layout.fragment_live_playback
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView(parentView: View) {
        super.initView(parentView)
        requireView().findViewById<RecyclerView>(R.id.rvTag).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvTag).adapter = tagAdapter
        // Clicking the tag that is already selected does nothing. For example, with A selected,
        // tapping B sets selectValue and the tag param to B, redraws the highlight and reloads the
        // data.
        tagAdapter.setOnItemClickListener { _, view, position ->
            val item = tagAdapter.getItem(position)
            if (tagAdapter.selectValue != item.value) {
                tagAdapter.selectValue = item.value
                mViewModel.putParams("tag" to item.value)
                tagAdapter.notifyDataSetChanged()
                initData()
            }

        }
    }

    override fun initData() {
        // No request is made until a room-info emission has put an id parameter, so earlier calls,
        // including ones from the tag row, return early.
        if (mViewModel.params["id"].isNullOrEmpty()) {
            return
        }
        super.initData()
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Taken from the activity's ViewModelProvider, so it is the same instance as the
        // activity's. The video click handler in obtainAdapter reads this field.
        mActivityViewModel=ViewModelProvider(requireActivity()).get(LivePlayViewModel::class.java)
        mActivityViewModel.observeLiveRoomInfo()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                if (it.itemType == "LIVE") {
                    firstEnter = false
                }
                // Reapplies the tag already in the params, or none, so a later room-info emission
                // keeps the current filter highlighted.
                tagAdapter.selectValue = mViewModel.params["tag"] ?: ""
                tagAdapter.setList(it.tagList)
                mViewModel.putParams("id" to it.dealerId, "room" to it.chatRoomId)
                initData()
            }
    }

    override fun obtainViewModel(): LivePlaybackViewModel {
        val model = ViewModelProvider(this).get(LivePlaybackViewModel::class.java)
        renderMultiState(model)
        renderDialogState(model)
        return model
    }

    override fun obtainAdapter(): BaseQuickAdapter<LivePlayback, out BaseViewHolder> {
        return PlaybackAdapter().apply {
            setOnItemClickListener { _, view, position ->
                val item = getItem(position)
                val playUrl = item.videoUrl
                mActivityViewModel.playVideo("PLAYBACK", playUrl)
            }
        }
    }
}
