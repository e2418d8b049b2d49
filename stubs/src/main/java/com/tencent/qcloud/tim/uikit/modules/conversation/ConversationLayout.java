// Stand-in for TUIKit's ConversationLayout (TUIKit is a source module, not served): the signed-in
// user's one-to-one conversations from the IM stand-in (TIMManager's in-process relay), newest first, kept
// up to date as messages arrive, each titled with the peer's profile nickname (else its id).
// Children given in XML (e.g. a TitleBarLayout) stay above the list.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public class ConversationLayout extends LinearLayout implements TIMMessageListener {
    private final ConversationListLayout list;

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        list = new ConversationListLayout(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (list.getParent() == null) addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public ConversationListLayout getConversationList() {
        return list;
    }

    public void initDefault() {
        if (list.getParent() == null) addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        TIMManager.getInstance().addMessageListener(this);
        refresh();
    }

    public void deleteConversation(int position, ConversationInfo info) {
        TIMManager.getInstance().deleteConversation(info.getType(), info.getId());
        refresh();
    }

    private void refresh() {
        list.items.clear();
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            if (c.getType() != TIMConversationType.C2C) continue; // live-room groups are not listed
            TIMMessage last = c.getLastMsg();
            TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(c.getPeer());
            String title = c.getPeer();
            if (profile != null && !profile.getNickName().isEmpty()) title = profile.getNickName();
            else if (!last.isSelf() && !last.getSenderNickname().isEmpty()) title = last.getSenderNickname();
            list.items.add(new ConversationInfo(c.getPeer(), title, c.getType(), new MessageInfo(last).getExtra()));
        }
        list.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        refresh();
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        TIMManager.getInstance().removeMessageListener(this);
        super.onDetachedFromWindow();
    }
}
