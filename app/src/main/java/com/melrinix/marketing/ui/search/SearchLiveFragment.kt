/*
 * Lists live rooms that match the search keyword published by the activity-scoped
 * SearchResultViewModel. Each keyword it emits is stored in this list's params and starts a load,
 * and the usual first load is skipped until a keyword exists. Tapping a room asks for storage
 * permission and then opens the player. Tapping a child view of a row books or cancels that room's
 * advance notice through the API. The row's flag changes only after the server succeeds, and the
 * row is redrawn on success and on failure.
 */
package com.melrinix.marketing.ui.search

import android.Manifest
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqLiveNotice
import com.melrinix.marketing.ui.live.LiveSearchListViewModel
import com.melrinix.marketing.ui.live.adapter.LiveRoomAdapter
import com.melrinix.marketing.ui.live.manage.LiveRoomBean
import com.melrinix.marketing.ui.live.play.LivePlayActivity
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.list.BaseListFragment
import com.permissionx.guolindev.PermissionX
import com.uber.autodispose.autoDisposable

class SearchLiveFragment : BaseListFragment<LiveRoomBean, LiveSearchListViewModel>() {

    override fun initView(parentView: View) {
        super.initView(parentView)

        // The view model is scoped to the activity, so the hosting screen and this fragment see
        // the same keyword stream. The subscription ends with scopeProvider.
        ViewModelProvider(requireActivity())[SearchResultViewModel::class.java].observeSearchKeywords()
            .toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                mViewModel.putParams("keywords" to it)
                // The base load is called directly, so it skips the keyword check in the override
                // below, and even an empty emitted keyword loads a page.
                super.initData()
            }
    }

    override fun initData() {
        // This stops the base class from loading an unfiltered list before any search has been
        // made.
        if (!mViewModel.params["keywords"].isNullOrEmpty()) {
            super.initData()
        }
    }

    override fun obtainViewModel(): LiveSearchListViewModel {
        // Unlike the keyword model, the list view model is scoped to this fragment.
        val vm = ViewModelProvider(this)[LiveSearchListViewModel::class.java]
        renderMultiState(vm)
        renderDialogState(vm)
        return vm
    }

    override fun obtainAdapter(): BaseQuickAdapter<LiveRoomBean, out BaseViewHolder> {
        return LiveRoomAdapter().also { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                val item = adapter.getItem(position)
                startPlay(item)
            }
            adapter.setOnItemChildClickListener { _, _, position ->
                val room = adapter.getItem(position)

                // first and second are sent to the API, and third becomes the new isAdvanceNotice.
                // For example, a flag of 0 books a notice, and after success the flag is set to
                // third. Any value other than 0 or 1 gives null, and the tap is ignored.
                val triple =
                    when (room.isAdvanceNotice) {
                        0 -> ReqLiveNotice.addNotice(room.chatRoomId)
                        1 -> ReqLiveNotice.delNotice(room.chatRoomId)
                        else -> null
                    }

                if (triple != null) {
                    Api.postLiveNotice(triple.first, triple.second)
                        .parseIgnoreResult()
                        .toMain()
                        .doOnSubscribe {
                            // Only the success branch dismisses the loading dialog. The failure
                            // branch shows an error dialog instead.
                            showLoadingDialog()
                        }
                        .autoDisposable(scopeProvider)
                        .subscribe(
                            {
                                dismissDialog()
                                // The local flag changes only after the server confirms, so a
                                // failed request leaves the old state in place.
                                room.isAdvanceNotice = triple.third
                                adapter.notifyItemChanged(position)

                                if (triple.third == 1) {
                                    showToast("预约成功，我们将在开播1分钟前提醒您～")
                                } else {
                                    showToast("预约已取消")
                                }
                            },
                            {
                                // The row is redrawn after a failure as well, still showing the
                                // unchanged flag.
                                adapter.notifyItemChanged(position)
                                showErrorDialog(handlerErrorInfo(it))
                            }
                        )
                }

            }
        }
    }

    /**
     * The player opens only if every requested permission is granted. Otherwise a toast explains
     * that a permission is missing.
     */
    private fun startPlay(item: LiveRoomBean) {
        PermissionX.init(requireActivity())
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request { allGranted, _, _ ->
                if (allGranted) {
                    // The room's id is passed here, while notice requests use chatRoomId.
                    LivePlayActivity.start(requireContext(), item.id)
                } else {
                    ToastUtils.showShort("缺少观看直播需要的设备权限, 请授予相关权限")
                }
            }
    }
}
