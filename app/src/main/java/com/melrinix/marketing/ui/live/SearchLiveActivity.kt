/*
 * Searches live rooms by keyword and shows the results in a list. A search starts from the
 * keyboard's search action or a throttled button tap. The keyword is stored in the view model's
 * params, and then initData runs again. Tapping a row asks for storage permission before opening
 * the player. Tapping a row's child view adds or removes an advance notice for that room and
 * updates the row in place. The isFirst flag is shared by both showLoading overloads, so only the
 * first call of either one is skipped.
 */
package com.melrinix.marketing.ui.live

import android.Manifest
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqLiveNotice
import com.melrinix.marketing.ui.live.adapter.LiveRoomAdapter
import com.melrinix.marketing.ui.live.manage.LiveRoomBean
import com.melrinix.marketing.ui.live.play.LivePlayActivity
import com.jakewharton.rxbinding3.widget.textChanges
import com.mx.draberex.ext.clicksThrottleFirst
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ext.RxSchedulers
import com.mx.draberex.ui.list.BaseListActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.permissionx.guolindev.PermissionX
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_search_live.*
import java.util.concurrent.TimeUnit

class SearchLiveActivity : BaseListActivity<LiveRoomBean, LiveSearchListViewModel>() {
    // 首次加载不显示加载状态
    private var isFirst = true

    override fun getLayoutId(): Int = R.layout.activity_search_live

    override fun getToolbarTitle(): String? = null

    override fun initData() {
        super.initData()

    }

    /**
     * Only the first call of either overload is suppressed; every later call goes to the base
     * class.
     */
    override fun showLoading(msg: String?) {
        if (isFirst) {
            isFirst = false
        } else {
            super.showLoading(msg)
        }
    }

    override fun showLoading() {
        if (isFirst) {
            isFirst = false
        } else {
            super.showLoading()
        }
    }

    override fun initView() {
        super.initView()

        // Returning true only for IME_ACTION_SEARCH consumes that action; other actions return
        // false, so the default handling still runs.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    searchKey(etSearch.text.toString())
                    true
                }
                else -> false
            }

        }

        // skipInitialValue ignores the starting text, and the 300 ms debounce means the clear
        // button changes only after typing pauses. For example, clearing the field hides the
        // button about 300 ms later.
        etSearch.textChanges().skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    if (TextUtils.isEmpty(it)) {
                        btn_clear_search.setViewGone()
                    } else {
                        btn_clear_search.setViewVisible()
                    }
                }

        // Setting the text to null emits an empty change, so the subscription above hides this
        // button.
        btn_clear_search.setOnClickListener {
            etSearch.setText(null)
        }

        btnSearch.clicksThrottleFirst()
                .toMain()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    searchKey(etSearch.text.toString())
                }


    }

    /**
     * 根据关键词检索直播
     */
    private fun searchKey(keywords: String) {
        // Only a zero-length keyword is rejected; text made only of spaces still goes through.
        if (keywords.isEmpty()) {
            ToastUtils.showShort("请输入搜索关键字")
            return
        }
        KeyboardUtils.hideSoftInput(this)
        // Each search overwrites the previous "keywords" entry before the list data is initialized
        // again.
        mViewModel.putParams("keywords" to keywords)
        initData()
    }

    override fun obtainViewModel(): LiveSearchListViewModel {
        val model = ViewModelProvider(this).get(LiveSearchListViewModel::class.java)
        renderMultiState(model)
        renderDialogState(model)
        return model
    }

    override fun obtainAdapter(): BaseQuickAdapter<LiveRoomBean, out BaseViewHolder> {
        return LiveRoomAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                startPlay(getItem(position))
            }
            setOnItemChildClickListener { adapter, view, position ->
                val item = getItem(position)
                //获取预约更改接口参数
                val params = when (item.isAdvanceNotice) {
                    0 -> ReqLiveNotice.addNotice(item.chatRoomId)
                    1 -> ReqLiveNotice.delNotice(item.chatRoomId)
                    else -> null
                }
                params?.let { target ->
                    Api.postLiveNotice(target.first, target.second).parseIgnoreResult()
                            .toMain()
                            .doOnSubscribe {
                                showLoadingDialog()
                            }
                            .`as`(AutoDispose.autoDisposable(scopeProvider))
                            .subscribe({
                                dismissDialog()
                                // The third value of the request triple becomes the row's new
                                // notice state. When it is 1, the success toast is shown; any
                                // other value shows the cancellation toast.
                                item.isAdvanceNotice = target.third
                                notifyItemChanged(position)
                                if (target.third == 1) {
                                    showToast("预约成功，我们将在开播1分钟前提醒您～")
                                } else showToast("预约已取消")
                            }, {
                                // On failure the item's state is left unchanged, and the row is
                                // redrawn with its previous value.
                                notifyItemChanged(position)
                                showErrorDialog(it.handlerErrorInfo())
                            })
                }
            }
        }
    }

    /**
     * 开始播放流程
     * 存储权限 -> 播放
     */
    private fun startPlay(item: LiveRoomBean) {
        // The player opens with item.id only if every requested permission is granted; otherwise a
        // toast is shown and nothing else happens.
        PermissionX.init(this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request { allGranted, deniedList, grantedList ->
                    if (allGranted) {
                        LivePlayActivity.start(this, item.id)
                    } else {
                        ToastUtils.showShort("缺少观看直播需要的设备权限, 请授予相关权限")
                    }
                }


    }


}
