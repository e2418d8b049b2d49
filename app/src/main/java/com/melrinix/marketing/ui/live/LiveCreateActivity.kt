/*
 * Creates or edits a live broadcast. Form inputs fill the shared `reqLive` request, and the cover
 * image is uploaded through `LiveCreateViewModel`, whose task streams drive the cover view's
 * upload states. When the screen is started with an "id" extra, it loads the existing broadcast
 * and prefills the form. Submitting checks the form, makes an IM chat group, waits for the cover
 * upload, sends the request and posts `EventLiveManage` before closing.
 */
package com.melrinix.marketing.ui.live

import android.content.Context
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.car.txlive.roomutil.im.IMMessageMgr
import com.melrinix.marketing.AppContext
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.event.EventLiveManage
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqLiveCreate
import com.melrinix.marketing.ui.create.model.UploadBean
import com.melrinix.marketing.ui.live.adapter.LiveItem
import com.melrinix.marketing.ui.live.adapter.LiveTag
import com.google.gson.Gson
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.fenvevan.mxui.album.buildGifFilter
import com.fenvevan.mxui.album.buildSizeFilter
import com.tencent.mm.opensdk.utils.Log
import com.uber.autodispose.autoDisposable
import com.yanzhenjie.album.Album

import io.reactivex.Observable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_live_create.*

import org.jetbrains.anko.startActivity

class LiveCreateActivity : BaseActivity() {

    companion object {
        /**
         * Passes the id that `initView` reads; starting the activity without this extra gives an
         * empty create form.
         */
        fun startEdit(context: Context, id: String) {
            context.startActivity<LiveCreateActivity>("id" to id)
        }
    }

    private val tags = mutableListOf<LiveTag>()
    private lateinit var mViewModel: LiveCreateViewModel
    /**
     * Holds the picked album file and its uploaded or preloaded `netUrl`; a retry after a failed
     * upload reuses this same object.
     */
    private val uploadBean = UploadBean(0)
    /**
     * Collects every form value across the screen's lifetime; both the detail prefill and the
     * user's later choices write into it.
     */
    private val reqLive = ReqLiveCreate()

    override fun getLayoutId(): Int {
        return R.layout.activity_live_create
    }

    override fun initData() {

    }

    override fun getToolbarTitle(): String {
        return "添加直播"
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView() {
        // A non-empty id switches the screen to edit mode and triggers the detail request below.
        reqLive.id = intent.getStringExtra("id")
        if (!reqLive.id.isNullOrEmpty()) {
            Api.getLiveDetail(reqLive.id!!)
                .flatMap {
                    // A successful response with no body becomes an empty `LiveItem`. A failed one
                    // is turned into an error with the server's `ErrorBody` message, or a generic
                    // network error when there is no error body.
                    if (it.isSuccessful)
                        Observable.just(it.body() ?: LiveItem())
                    else it.errorBody()?.string()?.let { str ->
                        val error = Gson().fromJson(str, ErrorBody::class.java)
                        Observable.error<LiveItem>(MxHttpException(error.message ?: "出错了"))
                    } ?: Observable.error<LiveItem>(MxHttpException("网络异常"))
                }
                .toMain()
                .doOnSubscribe { showLoadingDialog() }
                .autoDisposable(scopeProvider)
                .subscribe({
                    dismissDialog()
                    renderOriginalItem(it)
                }, {
                    showErrorDialog(handlerErrorInfo(it))
                })
        }
        mViewModel = ViewModelProvider(this).get(LiveCreateViewModel::class.java)
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)

        switch_video.isChecked = true
        switch_notice.isChecked = true
        ivCover.setHintText("点击上传")
        ivCover.setOnClickListener {
            Album.image(this)
                .singleChoice()
                .camera(true)
                .columnCount(2)
                .filterSize(buildSizeFilter())
                .filterMimeType(buildGifFilter())
                .onResult {
                    // The picker allows a single choice, so only the first item matters; an empty
                    // result does nothing.
                    it.getOrNull(0)?.run {
                        ivCover.showImage(this.path)
                        uploadBean.albumFile = this
                        // The upload starts as soon as an image is picked, not on submit; `commit`
                        // later waits for it through `waitUploadComplete`.
                        mViewModel.upload(uploadBean)
                    }
                }
                .start()
        }

        btn_create.click(scopeProvider) {
            commit()
        }
        btn_cancel.setOnClickListener { onBackPressed() }
        tv_type.click(scopeProvider) {
            // The menu index maps back into `tags`, so the menu order must match the list order;
            // before any tags arrive the menu is empty.
            BottomMenu.show(this, tags.map { it.name }, OnMenuItemClickListener { text, index ->
                val item = tags[index]
                tv_type.text = item.name
                // The visible text is the tag name, but the request stores the tag value.
                reqLive.tag = item.value
            })
        }
        tv_time.click(scopeProvider) {
            val calendar = Calendar.getInstance()
            TimePickerBuilder(this, OnTimeSelectListener { date, v: View? ->
                if (calendar.time.time > date.time) {
                    showToast("直播时间不可早于当前时间")
                    return@OnTimeSelectListener
                }
                // Minute precision matches the picker type, which turns off only the last field,
                // seconds. `commit` parses this same pattern.
                val f = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                val strTime = f.format(date)
                tv_time.text = strTime
                reqLive.liveAdvanceTime = strTime
            })
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setRangDate(calendar, null)
                .build().show()
        }

        mViewModel.observeLiveTag()
            .toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                // Each emission replaces the whole tag list rather than appending to it.
                tags.clear()
                tags.addAll(it)
            }

        mViewModel.observeStartTask()
            .toMain()
            .autoDisposable(scopeProvider)
            .subscribe {

                ivCover.startUpload()
            }
        mViewModel.observeSuccessTask()
            .toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                // The uploaded URL is stored both for retry state and as the request's cover URL.
                uploadBean.netUrl = it.result
                reqLive.advanceImageUrl = it.result
                ivCover.uploadSuccess()
            }

        mViewModel.observeFailedTask()
            .toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                // Retry uploads the same `uploadBean` again.
                ivCover.uploadError { mViewModel.upload(uploadBean) }
            }

        mViewModel.observeUploadProgress()
            .toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                // Only the pair's second value is used as the progress amount.
                ivCover.uploadProgress(it.second.toDouble())
            }
    }

    /**
     * Prefills the form from an existing broadcast. The type field shows the raw `data_tag` value,
     * and a switch is on only when its field equals "1".
     */
    private fun renderOriginalItem(it: LiveItem) {
        reqLive.advanceImageUrl = it.data_advance_image_url
        reqLive.roomName = it.data_room_name
        reqLive.liveAdvanceTime = it.data_live_advance_time
        reqLive.tag = it.data_tag
        reqLive.liveBack = it.data_is_live_back
        et_name.setText(it.data_room_name)
        tv_time.text = it.data_live_advance_time
        tv_type.text = it.data_tag
        uploadBean.netUrl = it.data_advance_image_url
        ivCover.showImage(it.data_advance_image_url)
        switch_video.isChecked = it.data_is_live_back == "1"
        switch_notice.isChecked = it.data_is_show_advance == "1"
    }

    private fun commit() {
        reqLive.roomName = et_name.text.toString()
        // The checks run in order: name, time, then type. The first one that fails shows a toast
        // and stops the submit.
        if (reqLive.roomName.isNullOrEmpty()) {
            showToast("请输入直播主题")
            return
        }
        if (reqLive.liveAdvanceTime.isNullOrEmpty()) {
            showToast("请选择直播时间")
            return
        }
        // The time is checked again because a time loaded from the detail screen, or one picked
        // earlier, may now be in the past. A parse failure is ignored, so a time that cannot be
        // parsed still reaches the request.
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            val time = format.parse(reqLive.liveAdvanceTime)
            if (time.time < System.currentTimeMillis()) {
                showToast("直播时间不可早于当前时间")
                return
            }
        } catch (e: Exception) {
        }
        if (reqLive.tag.isNullOrEmpty()) {
            showToast("请选择直播类型")
            return
        }
        // The switches are sent as "1"/"0" strings, matching how `renderOriginalItem` reads them.
        reqLive.liveBack = if (switch_video.isChecked) "1" else "0"
        reqLive.showAdvance = if (switch_notice.isChecked) "1" else "0"
        // Each submit asks IM for a group whose id and owner are both the user id. Error codes
        // 10025 and 10021 are treated like success, so submitting again reuses the existing group.
        Observable.create<String> { emit ->
            IMMessageMgr.getInstance(AppContext).createGroup(
                AppHolder.userId,
                "AVChatRoom",
                AppHolder.userId,
                object : IMMessageMgr.Callback {
                    override fun onSuccess(vararg args: Any?) {
                        emit.onNext(AppHolder.userId)
                        emit.onComplete()
                    }

                    override fun onError(code: Int, errInfo: String?) {
                        if (code == 10025||code == 10021) { //群id已使用
                            emit.onNext(AppHolder.userId)
                            emit.onComplete()
                        } else
                            emit.onError(MxHttpException("创建群组失败"))
                    }
                }
            )
        }
            .flatMap {
                // The chat room id sent to the server is the user id emitted above.
                reqLive.chatRoomId = it
                // Holds back the create call until the cover upload finishes; the value it emits
                // is ignored by the next step.
                mViewModel.waitUploadComplete()
            }
            .flatMap {
                // Logs the full request at error level before sending it.
                Log.e("live",reqLive.toString())
                Api.createLive(reqLive)
            }
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .autoDisposable(scopeProvider)
            .subscribe({
                // Posts `EventLiveManage` on the global bus before closing the screen.
                dismissDialog()
                MxGlobal.bus.post(EventLiveManage())
                finish()
            }, { showErrorDialog(handlerErrorInfo(it)) })
    }

}
