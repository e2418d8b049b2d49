/*
 * Lists the live room's short videos, filtered by a horizontal strip of tag chips. Room info from
 * the activity-shared LivePlayViewModel fills the tag strip and sets the "id" and "room" params,
 * then triggers a load. Tapping a tag stores it as the "tag" param and reloads. Tapping a video
 * asks the shared view model to play its URL. Loading is skipped while "id" is empty.
 */
package com.melrinix.marketing.ui.live.play

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.live.adapter.SelectTagAdapter
import com.melrinix.marketing.ui.live.adapter.ShortVideo
import com.melrinix.marketing.ui.live.adapter.ShortVideoAdapter
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListFragment
import com.uber.autodispose.AutoDispose

/**
 * 查看回放
 */
class LiveShortVideoFragment : BaseListFragment<ShortVideo, LiveShortVideoViewModel>() {

    //当前页面是否首次展示
    private var firstEnter = true
    /**
     * The adapter is created once per fragment instance and survives across room-info emissions;
     * its selectValue holds the currently highlighted tag.
     */
    private val tagAdapter: SelectTagAdapter = SelectTagAdapter()
    /**
     * This is assigned only in lazyLoad, and the video click listener reads it.
     */
    private lateinit var mActivityViewModel: LivePlayViewModel

    override fun initView(parentView: View) {
        super.initView(parentView)
        requireView().findViewById<RecyclerView>(R.id.rvTag).let {
            it.layoutManager = LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
            )
        }
        requireView().findViewById<RecyclerView>(R.id.rvTag).let {
            it.adapter = tagAdapter
        }
        tagAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val item = tagAdapter.getItem(position)
                // Tapping the tag that is already selected returns here, so it causes no redundant
                // reload.
                if (tagAdapter.selectValue == item.value)
                    return
                tagAdapter.selectValue = item.value
                mViewModel.putParams("tag" to item.value)
                // The whole strip is redrawn, so both the old and the new chip update their
                // selected look.
                tagAdapter.notifyDataSetChanged()
                // Refetches with the new tag, still subject to the id guard in initData.
                initData()
            }

        })
    }

    override fun initData() {
        if (mViewModel.params["id"].isNullOrEmpty()) {
            return
        }
        super.initData()
    }

    override fun lazyLoad() {
        super.lazyLoad()

        mActivityViewModel =
            ViewModelProvider(requireActivity()).get(LivePlayViewModel::class.java)
        mActivityViewModel.observeLiveRoomInfo()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The highlight is restored from the stored "tag" param, so a new emission keeps
                // the user's earlier choice instead of clearing it.
                tagAdapter.selectValue = mViewModel.params["tag"].orEmpty()
                tagAdapter.setList(it.tagList)
                // Only "id" and "room" are overwritten here, so any chosen "tag" stays in the
                // params and filters the reload.
                mViewModel.putParams("id" to it.dealerId, "room" to it.chatRoomId,)
                initData()
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_playback
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun obtainViewModel(): LiveShortVideoViewModel {
        return ViewModelProvider(this).get(LiveShortVideoViewModel::class.java).apply {
            renderMultiState(this)
            renderDialogState(this)
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<ShortVideo, out BaseViewHolder> {
        return ShortVideoAdapter().apply {
            setOnItemClickListener { _, view, position ->
                val item = getItem(position)
                // The video is passed to the shared view model with the type "VIDEO" and the
                // tapped item's URL.
                mActivityViewModel.playVideo(
                    "VIDEO",
                    item.videoUrl
                )
            }
        }
    }

}
