/*
 * Shows the user's followed live rooms as a paged list, loaded through MyFollowLiveViewModel.
 * Tapping a row asks for storage-write permission and then opens LivePlayActivity with the room's
 * id. Tapping a child view in a row unfollows the room through Api.delFollowLive and removes that
 * row on success. The activity registers on MxGlobal.bus in initView and unregisters in onDestroy,
 * and reloads the whole list whenever a ReqFollowLive event arrives in between.
 */
package com.melrinix.marketing.ui.live

import android.Manifest

import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqFollowLive
import com.melrinix.marketing.ui.live.adapter.FollowLiveRoomAdapter
import com.melrinix.marketing.ui.live.manage.LiveRoomBean
import com.melrinix.marketing.ui.live.play.LivePlayActivity
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.list.BaseListActivity
import com.permissionx.guolindev.PermissionX
import com.uber.autodispose.AutoDispose

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFollowLiveActivity : BaseListActivity<LiveRoomBean, MyFollowLiveViewModel>() {


    override fun initView() {
        super.initView()
        // This registration pairs with the unregister in onDestroy; without it onFollowChanged is
        // never called.
        MxGlobal.bus.register(this)
    }

    override fun obtainViewModel(): MyFollowLiveViewModel {
        val model = ViewModelProvider(this).get(MyFollowLiveViewModel::class.java)
        renderMultiState(model)
        renderDialogState(model)
        return model
    }

    override fun obtainAdapter(): BaseQuickAdapter<LiveRoomBean, out BaseViewHolder> {
        val liveRoomAdapter = FollowLiveRoomAdapter()
        liveRoomAdapter.setOnItemClickListener { _, _, position ->
            startPlay(liveRoomAdapter.getItem(position))
        }
        // Every child-view click is handled as an unfollow; note that the request uses chatRoomId
        // while playback uses id.
        liveRoomAdapter.setOnItemChildClickListener { _, _, position ->
            val item = liveRoomAdapter.getItem(position)
            // The loading dialog appears on subscribe, and the subscription is tied to
            // scopeProvider so it is dropped with the screen.
            Api.delFollowLive(ReqFollowLive(item.chatRoomId)).parseIgnoreResult()
                    .toMain()
                    .doOnSubscribe {
                        showLoadingDialog()
                    }
                    .`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe({
                        dismissDialog()
                        // The row is removed locally only after success, with no reload; on
                        // failure the row stays and an error dialog shows the message.
                        liveRoomAdapter.removeAt(position)
                    }, {
                        showErrorDialog(handlerErrorInfo(it))
                    })
        }

        return liveRoomAdapter
    }

    /**
     * Playback starts only when WRITE_EXTERNAL_STORAGE is granted; otherwise a short toast asks
     * for the permission and nothing else happens.
     */
    private fun startPlay(item: LiveRoomBean) {
        PermissionX.init(this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        LivePlayActivity.start(this, item.id)
                    } else {
                        ToastUtils.showShort("缺少观看直播需要的设备权限, 请授予相关权限")
                    }
                }
    }

    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }

    override fun getToolbarTitle(): String {
        return "关注直播"
    }


    /**
     * MAIN mode runs the reload on the main thread whatever thread posted the event; the event's
     * contents are ignored, so any ReqFollowLive triggers a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowChanged(event: ReqFollowLive) {
        initData()
    }

}
