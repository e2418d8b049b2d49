/*
 * Opens a one-to-one chat screen built on the chat UI kit. The peer's id, display name and an
 * optional car payload arrive as intent extras from start(). The car payload is sent once as a
 * custom message when the screen opens. Custom messages are drawn by CustomMessageDraw, and a
 * toolbar button opens the peer's shop.
 */
package com.melrinix.marketing.ui.message

import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.ui.live.manage.LiveManager
import com.melrinix.marketing.ui.shop.ShopActivity
import com.mx.draberex.ext.color
import com.mx.draberex.ext.drawable
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import kotlinx.android.synthetic.main.activity_chat_user.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class ChatUserActivity : BaseActivity() {

    /**
     * The title is the peer's name, read from the same extra that becomes the chat name.
     */
    override fun getToolbarTitle(): String? = intent.getStringExtra("name")

    override fun getMultiStateReplaceView(): View? = null

    override fun getLayoutId(): Int = R.layout.activity_chat_user

    override fun keyboardEnable(): Boolean = true

    override fun initView() {

        // The kit's own title bar is hidden because the activity toolbar takes its place.
        chat_layout.titleBar.setViewGone()

        val name = intent.getStringExtra("name")
        val id = intent.getStringExtra("id")
        val carInfo = intent.getStringExtra("carInfo")

        // Without a peer id there is no conversation to open, so the screen closes before any chat
        // setup.
        if (id.isNullOrEmpty()) {
            finish()
            return
        }

        val info = ChatInfo().apply {
            this.chatName = name
            this.id = id
            this.type = TIMConversationType.C2C
        }

        // initDefault runs before chatInfo is assigned; the conversation is bound only once the
        // info is set.
        chat_layout.initDefault()
        chat_layout.chatInfo = info

        // A non-empty carInfo is turned into a custom message and sent each time this screen is
        // created with that extra.
        if (!carInfo.isNullOrEmpty()) {
            val messageInfo = MessageInfoUtil.buildCustomMessage(carInfo)
            chat_layout.sendMessage(messageInfo, false)
        }

        // Registers the renderer that draws custom elements in this chat as car cards.
        chat_layout.messageLayout.setOnCustomMessageDrawListener(CustomMessageDraw(this))

        initToolbar {
            right1 {
                (this as TextView).let { tv ->
                    tv.text = "店铺"
                    tv.setTextColor(color("#555555"))
                    tv.textSize = 12f
                    tv.setViewVisible()
                    tv.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        drawable(R.drawable.ic_source_shop),
                        null, null
                    )
                    // The resulting padding is 5dp on top and bottom, 10dp on the right and none
                    // on the left.
                    val hp = dip(5)
                    val vp = dip(10)
                    setPadding(0, hp, vp, dip(5))
                    setOnClickListener {
                        // The peer's user id is also used as the shop id.
                        ShopActivity.start(this@ChatUserActivity, id)
                    }
                }

            }
        }

    }

    override fun initData() {

    }

    companion object {
        fun start(context: Context, userId: String, name: String, carInfo: String? = null) {
            // If there is no current user, nothing happens and no message is shown.
            AppHolder.user?.let {
                // The chat opens only when the callback reports true; otherwise the user gets a
                // short toast.
                LiveManager.init(context) {
                    if (it) {
                        context.startActivity<ChatUserActivity>("id" to userId, "name" to name, "carInfo" to carInfo)
                    } else {
                        ToastUtils.showShort("IM登录失败")
                    }
                }
            }
        }
    }
}
