/*
 * Adapts a list of TCChatEntity to a ListView and turns each entry into one coloured spannable
 * line. The adapter keeps a reference to the caller's list rather than a copy. Callers therefore
 * add entries to that list and then call notifyDataSetChanged. That call both refreshes the rows
 * and moves the ListView to the last entry.
 */
package com.car.txlive.ui.common.msg;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.car.txlive.R;

import java.util.ArrayList;

/**
 * Room chat in a ListView: the sender's name in colour before the message, notices in another
 * colour; the list keeps scrolled to the newest line.
 */
public class TCChatMsgListAdapter extends BaseAdapter {
    private final Context context;
    private final ListView listView;
    /**
     * Shared with the caller, so changes to it appear only after notifyDataSetChanged.
     */
    private final ArrayList<TCChatEntity> list;

    public TCChatMsgListAdapter(Context context, ListView listView, ArrayList<TCChatEntity> list) {
        this.context = context;
        this.listView = listView;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when ListView has no recycled row to hand back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_chat_msg, parent, false);
        }
        TextView tv = convertView.findViewById(R.id.tv_chat_msg);
        TCChatEntity item = list.get(position);
        SpannableStringBuilder text = new SpannableStringBuilder();
        String name = item.getSenderName() == null ? "" : item.getSenderName();
        String content = item.getContent() == null ? "" : item.getContent();
        if (item.getType() == 1) {
            text.append(content);
            text.setSpan(new ForegroundColorSpan(Color.rgb(0xFF, 0xD0, 0x6E)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            text.append(name);
            // Colours just the name's characters, so an empty name gets a zero-length span and the
            // separator and content keep the default colour.
            text.setSpan(new ForegroundColorSpan(Color.rgb(0x8C, 0xD2, 0xFF)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Adds the separator unless the name already ends in an ASCII or full-width colon, so
            // "Tom" gives "Tom: hi" while "Tom：" gives "Tom：hi"; an empty name gives just the
            // content.
            if (!name.isEmpty() && !name.endsWith(":") && !name.endsWith("：")) text.append(": ");
            text.append(content);
        }
        tv.setText(text);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // setSelection on the last index keeps the newest line in view; an empty list is skipped
        // since it has no last index.
        if (!list.isEmpty()) listView.setSelection(list.size() - 1);
    }
}
