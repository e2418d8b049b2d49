// Stand-in for TUIKit's ConversationInfo: one row of the conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.imsdk.TIMConversationType;

/**
 * Read-only here; TUIKit's has setters and more fields, such as unread count.
 */
public class ConversationInfo {
    private final String id;
    private final String title;
    private final TIMConversationType type;
    private final String lastMessage;

    public ConversationInfo(String id, String title, TIMConversationType type, String lastMessage) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.lastMessage = lastMessage;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getLastMessage() {
        return lastMessage;
    }
}
