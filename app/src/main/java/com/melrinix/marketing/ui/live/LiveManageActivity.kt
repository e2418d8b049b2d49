/*
 * Lists the user's own live sessions and lets them create, edit or start one. Loading first
 * initialises LiveManager, and only on success does the base list load; an EventLiveManage posted
 * on the global bus repeats that whole sequence. Starting a session runs in order: device
 * permissions, creating the IM group for the room, asking the server to switch the session to
 * live, then opening LivePushActivity with the server's reply. An empty list is not shown as an
 * empty state but as a header card that opens LiveCreateActivity, and restoreView removes that
 * header once items exist.
 */
package com.melrinix.marketing.ui.live

import android.Manifest
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.car.txlive.roomutil.im.IMMessageMgr
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.AppContext
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.event.EventLiveManage
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.request.ReqLiveStatus
import com.melrinix.marketing.ui.live.adapter.LiveItem
import com.melrinix.marketing.ui.live.adapter.LiveItemAdapter
import com.melrinix.marketing.ui.live.adapter.StartLiveInfo
import com.melrinix.marketing.ui.live.manage.LiveManager
import com.melrinix.marketing.ui.live.push.LivePushActivity
import com.google.gson.Gson
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.list.BaseListActivity
import com.mx.draberex.utils.setViewGone
import com.permissionx.guolindev.PermissionX
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 我的直播
 */
class LiveManageActivity : BaseListActivity<LiveItem, LiveManageViewModel>() {

    /**
     * Subscribes to the bus here, paired with the unregister in onDestroy, so onLiveManage
     * receives events for the screen's lifetime.
     */
    override fun getLayoutId(): Int {
        MxGlobal.bus.register(this)
        return R.layout.activity_live_manage
    }

    /**
     * Wires the view model's multi-state and dialog state to this screen before returning it, so
     * the loading, error and dialog changes it emits are rendered.
     */
    override fun obtainViewModel(): LiveManageViewModel {
        val viewModel = ViewModelProvider(this).get(LiveManageViewModel::class.java)
        renderMultiState(viewModel)
        renderDialogState(viewModel)
        return viewModel
    }

    override fun getToolbarTitle(): String {
        return "我的直播"
    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.btn_wallet).setViewGone()
        findViewById<ImageView>(R.id.btn_history).setOnClickListener {
            startActivity<LiveHistoryActivity>()
        }
    }

    override fun initData() {
        showLoading()
        // The callback gets a success flag: true clears the loading state and lets the base class
        // load the list; false shows an error and no list request is made.
        LiveManager.init(AppContext, {
            if (it) {
                restoreView()
                super.initData()
            } else {
                showError("加载失败")
            }
        })
    }

    override fun obtainAdapter(): BaseQuickAdapter<LiveItem, out BaseViewHolder> {
        return LiveItemAdapter().apply {
            // Children are told apart by view id; a click on any other child does nothing.
            setOnItemChildClickListener { _, view, position ->
                val liveManage = getItem(position)
                if (view.id == R.id.btn_start) {
                    startLive(liveManage)
                } else if (view.id == com.example.parallel_import_car.R.id.btn_edit) {
                    editLive(liveManage)
                }
            }
        }
    }

    private fun editLive(liveManage: LiveItem) {
        LiveCreateActivity.startEdit(this, liveManage.data_id)
    }


    private fun startLive(liveManage: LiveItem) {
        // All three permissions must be granted; if any is refused, only a toast is shown and
        // nothing is created on the server.
        PermissionX.init(this).permissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO)
            .request { allGranted, _, _ ->
                if (allGranted) {
                    // Wraps the callback-based group creation in an Observable that emits the room
                    // id once and completes, or fails with an MxHttpException, so the later steps
                    // run only after the group step resolves.
                    Observable.create<String> {
                        IMMessageMgr.getInstance(AppContext).createGroup(
                            liveManage.data_chat_room_id,
                            "AVChatRoom",
                            AppHolder.userId,
                            object : IMMessageMgr.Callback {
                                override fun onSuccess(vararg args: Any?) {
                                    it.onNext(liveManage.data_chat_room_id)
                                    it.onComplete()
                                }

                                override fun onError(code: Int, errInfo: String?) {
                                    if (code == 10025 || code == 10021) {
                                        // 这两个错误码视为建群成功，继续开播
                                        it.onNext(liveManage.data_chat_room_id)
                                        it.onComplete()
                                    } else {
                                        it.onError(MxHttpException("创建群组失败"))
                                    }
                                }
                            })
                    }.flatMap {
                        // The emitted room id is not used; the status request is built from the
                        // item's data_id.
                        return@flatMap Api.changeLiveStatus(ReqLiveStatus.startLive(liveManage.data_id))
                    }.flatMap { response ->
                        return@flatMap if (response.isSuccessful) {
                            // A successful response with no body still continues, using a default
                            // StartLiveInfo.
                            val body = response.body() ?: StartLiveInfo()
                            Observable.just(body)
                        } else {
                            // On failure the error body is parsed as JSON into ErrorBody and its
                            // message used, with a generic text when the message is null; a
                            // missing error body gives a network-error message.
                            val string = response.errorBody()?.string()
                            string?.run {
                                val errorBody = Gson().fromJson(this, ErrorBody::class.java)
                                Observable.error(MxHttpException(errorBody.message ?: "出错了"))
                            } ?: run {
                                Observable.error(MxHttpException("网络异常"))
                            }
                        }
                    }.toMain().doOnSubscribe {
                        showLoadingDialog()
                    }.`as`(AutoDispose.autoDisposable(scopeProvider))
                        .subscribe({
                            dismissDialog()
                            // Push parameters come from the server's StartLiveInfo, not from the
                            // list item.
                            LivePushActivity.start(this,
                                it.data_chat_room_id,
                                it.data_live_push_url,
                                it.data_id,
                                it.data_dealer_id)
                        }, {
                            // Any failure in the chain, including a failed group creation or a
                            // status error, ends here in an error dialog.
                            showErrorDialog(it.handlerErrorInfo())
                        })

                } else {
                    ToastUtils.showShort("缺少直播需要的设备权限, 请授予相关权限")
                }
            }
    }

    /**
     * Once the list has content, the create header added by showEmpty is removed.
     */
    override fun restoreView() {
        super.restoreView()
        mAdapter.removeAllHeaderView()
    }

    /**
     * Calls the base restoreView instead of the base empty handler, so the list stays visible with
     * only the create header; the message is ignored.
     */
    override fun showEmpty(emptyMsg: String?) {
        super.restoreView()
        initHeader()
    }

    /**
     * Same as the one-argument overload; the retry action is never invoked.
     */
    override fun showEmpty(emptyMsg: String?, retryAction: () -> Unit) {
        super.restoreView()
        initHeader()
    }

    private fun initHeader() {
        val view = LayoutInflater.from(this).inflate(R.layout.header_item_live_manage, null)
        view.setOnClickListener {
            startActivity<LiveCreateActivity>()
        }
        mAdapter.setHeaderView(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }

    /**
     * Each EventLiveManage reruns initData on the main thread, which reinitialises LiveManager and
     * reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onLiveManage(event: EventLiveManage) {
        initData()
    }
}
