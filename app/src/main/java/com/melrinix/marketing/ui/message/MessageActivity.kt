/*
 * Combines a paged list of order notices, loaded through OrderMessageViewModel and
 * OrderMessageAdapter, with a header that holds two entries. The conversation entry signs in to IM
 * before it opens conversations. The activity-message entry opens its screen directly.
 */
package com.melrinix.marketing.ui.message

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.live.manage.LiveManager
import com.melrinix.marketing.ui.message.adapter.OrderMessage
import com.melrinix.marketing.ui.message.adapter.OrderMessageAdapter
import com.mx.draberex.ui.list.BaseListActivity
import org.jetbrains.anko.startActivity

/**
 * 消息: entries to the private messages (IM conversations, after the IM sign-in) and to the
 * activity messages, above the paged list of order notices.
 */
class MessageActivity : BaseListActivity<OrderMessage, OrderMessageViewModel>() {
    override fun obtainViewModel(): OrderMessageViewModel {
        val model = ViewModelProvider(this).get(OrderMessageViewModel::class.java)
        // Connects the model's multi-state and dialog state to this screen before the base list
        // starts using the model.
        renderMultiState(model)
        renderDialogState(model)
        return model
    }

    override fun obtainAdapter() = OrderMessageAdapter()

    override fun getToolbarTitle(): String? = "消息"

    // No order notices yet: the header's entries stay on screen instead of the empty page.
    override fun showEmpty(emptyMsg: String?, retryAction: () -> Unit) = restoreView()

    override fun initView() {
        super.initView()
        val header = LayoutInflater.from(this).inflate(R.layout.layout_message_header, mRecyclerView, false)
        header.findViewById<View>(R.id.btn_conversation).setOnClickListener {
            // The IM sign-in runs on every tap. ConversationActivity opens only after it reports
            // success; otherwise a short toast is shown.
            LiveManager.init(this) {
                if (it) startActivity<ConversationActivity>() else ToastUtils.showShort("IM登录失败")
            }
        }
        header.findViewById<View>(R.id.btn_active_message).setOnClickListener {
            startActivity<ActiveMessageActivity>()
        }
        // The entries go in as an adapter header, so they scroll with the order notices and stay
        // visible when the list is empty.
        mAdapter.addHeaderView(header)
    }
}
