// Stand-in for TUIKit's MessageLayout: a list of a conversation's messages, own ones on the right.
// Text shows as text; custom messages are drawn by the custom draw listener (else their description).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a conversation's messages, rebuilding every row view on each call to setMessages. This
 * stub extends ListView, while TUIKit's MessageLayout is a RecyclerView, so RecyclerView methods
 * are not available here.
 */
public class MessageLayout extends ListView {
    private final List<MessageInfo> items = new ArrayList<>();
    private IOnCustomMessageDrawListener customDraw;

    private static class Bubble extends FrameLayout implements ICustomMessageViewGroup {
        Bubble(Context context) {
            super(context);
        }

        @Override
        public void addMessageContentView(View view) {
            addView(view);
        }
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageInfo info = items.get(position);
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(info.isSelf() ? Gravity.END : Gravity.START);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            Bubble bubble = new Bubble(getContext());
            bubble.setBackgroundColor(info.isSelf() ? Color.rgb(0xC5, 0xE1, 0xFF) : Color.rgb(0xEE, 0xEE, 0xEE));
            bubble.setPadding(pad, pad, pad, pad);
            if (info.isCustom() && customDraw != null) {
                customDraw.onDraw(bubble, info);
            } else {
                TextView tv = new TextView(getContext());
                tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
                tv.setTextSize(14);
                tv.setText(info.getExtra());
                bubble.addMessageContentView(tv);
            }
            row.addView(bubble, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return row;
        }
    };

    public MessageLayout(Context context) {
        super(context);
        setDivider(null);
        setAdapter(adapter);
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        customDraw = listener;
        adapter.notifyDataSetChanged();
    }

    public void setMessages(List<MessageInfo> messages) {
        items.clear();
        items.addAll(messages);
        adapter.notifyDataSetChanged();
        if (!items.isEmpty()) setSelection(items.size() - 1);
    }

    public List<MessageInfo> getMessages() {
        return new ArrayList<>(items);
    }
}
