/*
 * Lists the replay videos of one live history entry. The entry's id arrives as an intent extra and
 * is handed to the view model as a list parameter. Child clicks either play an item's video or,
 * after confirmation, delete it on the server. A successful delete calls initData, and a failure
 * shows an error dialog.
 */
package com.melrinix.marketing.ui.live

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqDeleteVideo
import com.melrinix.marketing.ui.common.SimplePlayActivity
import com.melrinix.marketing.ui.live.adapter.LiveHistoryVideo
import com.melrinix.marketing.ui.live.adapter.LiveHistoryVideoAdapter
import com.melrinix.marketing.widget.showTipDialog
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.list.BaseListActivity
import com.uber.autodispose.AutoDispose
import org.jetbrains.anko.startActivity

class LiveHistoryVideoActivity :
        BaseListActivity<LiveHistoryVideo, LiveHistoryVideoViewModel>() {

    override fun obtainViewModel(): LiveHistoryVideoViewModel {
        // Null when the extra is absent; start always sets it.
        val id = intent.getStringExtra("id")
        return ViewModelProvider(this).get(LiveHistoryVideoViewModel::class.java).also {
            renderMultiState(it)
            renderDialogState(it)
            // LiveHistoryVideoViewModel.getList reads the same "id" key back from its params.
            it.putParams("id" to id)
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<LiveHistoryVideo, out BaseViewHolder> {
        val videoAdapter = LiveHistoryVideoAdapter()
        // Clicks on child views other than the play and delete buttons do nothing.
        videoAdapter.setOnItemChildClickListener { _, view, position ->
            val item = videoAdapter.getItem(position)
            if (view.id == R.id.btn_video) {
                SimplePlayActivity.startActivity(this, "视频回放", item.data_video_url)
            } else if (view.id == R.id.btn_delete) {
                // The delete request is sent only when the user confirms.
                showTipDialog("是否删除回放?", confirm = {
                    deleteItem(item.data_id)
                })
            }
        }
        return videoAdapter
    }

    /**
     * Shows a loading dialog on subscribe and delivers the result on the main thread. AutoDispose
     * ties the subscription to scopeProvider, so it is disposed when that scope ends.
     */
    fun deleteItem(dataId: String) {
        Api.deleteLiveVideo(ReqDeleteVideo(dataId))
                .parseIgnoreResult()
                .doOnSubscribe {
                    showLoadingDialog()
                }
                .toMain()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    // The response body is ignored, so any success closes the loading dialog and
                    // calls initData.
                    dismissDialog()
                    initData()
                }, {
                    // Failures show an error dialog with the text from handlerErrorInfo.
                    showErrorDialog(handlerErrorInfo(it))
                })
    }

    override fun getToolbarTitle() = "视频回放"

    companion object {

        /**
         * Used by the history list; the id is the entry's data_id, which obtainViewModel reads
         * back.
         */
        fun start(context: Context, id: String) {
            context.startActivity<LiveHistoryVideoActivity>("id" to id)
        }
    }
}
