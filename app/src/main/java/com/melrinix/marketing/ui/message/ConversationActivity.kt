/*
 * Lists the user's conversations using the chat UI kit's conversation layout. Tapping an entry
 * opens ChatUserActivity for that peer. Long-pressing asks for confirmation and then deletes the
 * conversation.
 */
package com.melrinix.marketing.ui.message

import android.view.View
import com.melrinix.marketing.R
import com.melrinix.marketing.widget.showTipDialog
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import kotlinx.android.synthetic.main.activity_conversation.*

class ConversationActivity : BaseActivity() {

    override fun getMultiStateReplaceView(): View? = null

    override fun getLayoutId(): Int = R.layout.activity_conversation

    override fun getToolbarTitle(): String? = "私信"

    override fun initView() {
        // The kit's title view is hidden so only the activity toolbar shows a title.
        conversation_layout.findViewById<TitleBarLayout>(R.id.conversation_title).setViewGone()
        conversation_layout.initDefault()
        // The item's id becomes the peer user id and its title the chat name; no car payload is
        // passed.
        conversation_layout.conversationList.setOnItemClickListener { _, _, item -> ChatUserActivity.start(this, item.id, item.title) }
        // Deletion happens only in the dialog's confirm callback, using the pressed position and
        // item.
        conversation_layout.conversationList.setOnItemLongClickListener { _, position, item ->
            showTipDialog("是否删除此会话?", confirm = {
                conversation_layout.deleteConversation(position, item)
            })
        }
    }

    override fun initData() {

    }

}
