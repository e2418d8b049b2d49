// Stand-in for TUIKit's ConversationListLayout: the rows of ConversationLayout, with item click
// and long-click listeners.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * TUIKit's list is a RecyclerView with its own adapter; this stub is a ListView whose two-line
 * rows show only the title and last message.
 */
public class ConversationListLayout extends ListView {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo info);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo info);
    }

    final List<ConversationInfo> items = new ArrayList<>();
    private OnItemClickListener click;
    private OnItemLongClickListener longClick;

    final BaseAdapter adapter = new BaseAdapter() {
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
            ConversationInfo info = items.get(position);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            TextView title = new TextView(getContext());
            title.setTextSize(16);
            title.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            title.setText(info.getTitle());
            row.addView(title);
            TextView last = new TextView(getContext());
            last.setTextSize(14);
            last.setTextColor(Color.rgb(0x88, 0x88, 0x88));
            last.setText(info.getLastMessage());
            row.addView(last);
            return row;
        }
    };

    public ConversationListLayout(Context context) {
        super(context);
        setAdapter(adapter);
        super.setOnItemClickListener((parent, view, position, id) -> {
            if (click != null) click.onItemClick(view, position, items.get(position));
        });
        super.setOnItemLongClickListener((parent, view, position, id) -> {
            if (longClick == null) return false;
            longClick.OnItemLongClick(view, position, items.get(position));
            return true;
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        click = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClick = listener;
    }
}
