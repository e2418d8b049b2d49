/*
 * Displays live room chat in a list and lets the user post text. Messages from the activity-scoped
 * LivePlayViewModel stream are switched to the main thread and appended by renderTextMsg to a list
 * the adapter reads directly. Text typed in the input dialog returns through onTextSend, which
 * gives the view model a local entity and sends the text to the room.
 */
package com.melrinix.marketing.ui.live.play

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.car.txlive.IMLVBLiveRoomListener
import com.car.txlive.MLVBLiveRoom
import com.car.txlive.ui.common.msg.TCChatEntity
import com.car.txlive.ui.common.msg.TCChatMsgListAdapter
import com.car.txlive.ui.common.widget.LiveInputDialog
import com.car.txlive.ui.common.widget.TCInputTextMsgDialog
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.AppContext
import com.melrinix.marketing.R
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.autoDisposable
import io.reactivex.disposables.Disposable

//聊天
class LiveChatFragment: BaseFragment(), TCInputTextMsgDialog.OnTextSendListener {

    private lateinit var mLvMessage: ListView
    /**
     * This is the same list instance the adapter reads. It is cleared in initView so a recreated
     * view starts empty.
     */
    private val mArrayListChatEntity: ArrayList<TCChatEntity> = ArrayList()
    private lateinit var mChatMsgListAdapter: TCChatMsgListAdapter
    private var actViewModel: LivePlayViewModel? = null

    private var chatDispose: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_list_chat
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView(parentView: View) {
        mLvMessage = parentView.findViewById<ListView>(R.id.im_msg_listview)
        mArrayListChatEntity.clear()
        mChatMsgListAdapter = TCChatMsgListAdapter(requireActivity(), mLvMessage, mArrayListChatEntity)
        mLvMessage.adapter = mChatMsgListAdapter

        requireView().findViewById<TextView>(R.id.btn_message_input).click(scopeProvider) {
            showInputMsgDialog()
        }
    }

    override fun initData() {
        // 获取到直播间相关的viewmodel
        actViewModel = ViewModelProvider(requireActivity()).get(LivePlayViewModel::class.java)

        // The view model is scoped to the activity, so this chat stream is shared with the
        // activity's other fragments. The subscription is disposed by scopeProvider and again in
        // onDestroyView.
        chatDispose = actViewModel!!.observeLiveChat().toMain().autoDisposable(scopeProvider).subscribe(this::renderTextMsg)
    }

    override fun onTextSend(msg: String?, tanmuOpen: Boolean) {
        // Null or empty text stops here with a toast, while whitespace-only text still passes.
        if (msg == null || msg.isEmpty()) {
            ToastUtils.showShort("请输入内容")
            return
        }
        val entity = TCChatEntity()
        entity.senderName = "我:"
        entity.content = msg
        entity.type = 0
        // The local entity goes to the view model before the send, independent of the send's
        // result.
        actViewModel?.notifyMsg(entity)

        MLVBLiveRoom.sharedInstance(AppContext)
            .sendRoomTextMsg(msg, object : IMLVBLiveRoomListener.SendRoomTextMsgCallback {
                override fun onError(errCode: Int, errInfo: String) {

                }

                override fun onSuccess() {

                }
            })
    }

    override fun onDestroyView() {
        chatDispose?.dispose()
        actViewModel = null
        super.onDestroyView()
    }

    private fun renderTextMsg(entity: TCChatEntity) {
        // Trims the oldest entries back to 900 once the list holds more than 1000. At 1001, gap is
        // 101, so 101 entries are removed and the add makes 901.
        if (mArrayListChatEntity.size > 1000) { //限制消息数
            var gap: Int = mArrayListChatEntity.size - 900
            while (gap > 0) {
                mArrayListChatEntity.removeAt(0)
                gap--
            }
        }
        mArrayListChatEntity.add(entity)
        mChatMsgListAdapter?.notifyDataSetChanged()
    }

    /**
     * 发送消息 dialog
     */
    private fun showInputMsgDialog() {
        // A new dialog is built each time, with this fragment as its listener, so sent text
        // arrives in onTextSend.
        val inputMsgDialog = LiveInputDialog()
        inputMsgDialog?.setmOnTextSendListener(this@LiveChatFragment)
        inputMsgDialog?.show(childFragmentManager, "input")
    }

}
