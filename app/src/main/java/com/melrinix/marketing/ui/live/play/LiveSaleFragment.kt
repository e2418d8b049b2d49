/*
 * Shows a paged list of the cars on sale for the live room's dealer, loaded through
 * LiveSaleViewModel. Nothing loads until room info arrives. lazyLoad subscribes to the
 * LivePlayViewModel shared with the host activity, copies dealerId and chatRoomId into the list
 * params as "id" and "room", then calls initData. initData skips the load while "id" is missing or
 * empty. Tapping a car opens SourceDetailActivity with that car's id.
 */
package com.melrinix.marketing.ui.live.play

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.live.adapter.LiveSaleCar
import com.melrinix.marketing.ui.live.adapter.LiveSaleCarAdapter
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListFragment
import com.uber.autodispose.AutoDispose

/**
 * 在售车源
 */
class LiveSaleFragment : BaseListFragment<LiveSaleCar, LiveSaleViewModel>() {

    override fun initData() {
        // Returns early while no dealer id is set, so no request goes out before the room info has
        // arrived.
        if (mViewModel.params["id"].isNullOrEmpty()) {
            return
        }
        super.initData()
    }

    override fun lazyLoad() {
        super.lazyLoad()

        // Scoping the provider to the activity returns the same LivePlayViewModel instance that
        // the activity and the sibling playback fragment use.
        val activityViewModel =
            ViewModelProvider(requireActivity()).get(LivePlayViewModel::class.java)
        activityViewModel.observeLiveRoomInfo()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The params are set before initData runs, so the id guard passes and the request
                // carries both values.
                mViewModel.putParams(
                    "id" to it.dealerId,
                    "room" to it.chatRoomId
                )
                // Each room-info emission reloads the list, so a change of dealer or room replaces
                // the shown cars.
                initData()
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_sale
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun obtainViewModel(): LiveSaleViewModel {
        return ViewModelProvider(this).get(LiveSaleViewModel::class.java).apply {
            renderMultiState(this)
            renderDialogState(this)
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<LiveSaleCar, out BaseViewHolder> {
        return LiveSaleCarAdapter().apply {
            setOnItemClickListener { _, view, position ->
                val item = getItem(position)
                // The position is resolved through getItem, so the id belongs to the row that was
                // tapped.
                SourceDetailActivity.start(requireActivity(), item.id)
            }
        }
    }

}
