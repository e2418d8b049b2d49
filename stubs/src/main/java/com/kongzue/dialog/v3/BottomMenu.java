// Stand-in for Kongzue DialogV3's BottomMenu (not served from a registry): a sheet at the bottom of
// the screen listing the items, plus a cancel button. A tap closes it and reports (text, index).
package com.kongzue.dialog.v3;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

import java.util.List;

public class BottomMenu extends BaseDialog {
    private final String title;
    private final List<String> items;
    private final OnMenuItemClickListener itemListener;
    private OnDialogButtonClickListener cancelListener;

    private BottomMenu(AppCompatActivity activity, String title, List<String> items, OnMenuItemClickListener listener) {
        super(activity);
        this.title = title;
        this.items = items;
        this.itemListener = listener;
    }

    public static BottomMenu show(AppCompatActivity activity, List<String> items, OnMenuItemClickListener listener) {
        return show(activity, null, items, listener);
    }

    public static BottomMenu show(AppCompatActivity activity, String title, List<String> items, OnMenuItemClickListener listener) {
        BottomMenu menu = new BottomMenu(activity, title, items, listener);
        menu.showDialog(Gravity.BOTTOM, MATCH, WRAP, true);
        return menu;
    }

    public BottomMenu setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        cancelListener = listener;
        return this;
    }

    @Override
    protected View createContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int m = dp(activity, 8);
        root.setPadding(m, m, m, m);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackground(rounded(activity, Color.WHITE, 10));
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = button(activity, title, Color.GRAY);
            tvTitle.setTextSize(13);
            tvTitle.setClickable(false);
            list.addView(tvTitle);
        }
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView item = button(activity, items.get(i), Color.BLACK);
            item.setOnClickListener(v -> {
                doDismiss();
                if (itemListener != null) itemListener.onClick(items.get(index), index);
            });
            list.addView(item);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        // Weight 0/1 lets a long list shrink to leave the cancel button on screen.
        root.addView(scroll, new LinearLayout.LayoutParams(MATCH, 0, 1f));
        TextView cancel = button(activity, "取消", Color.BLACK);
        cancel.setBackground(rounded(activity, Color.WHITE, 10));
        cancel.setOnClickListener(v -> {
            boolean keepOpen = cancelListener != null && cancelListener.onClick(this, v);
            if (!keepOpen) doDismiss();
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MATCH, WRAP);
        lp.topMargin = m;
        root.addView(cancel, lp);
        return root;
    }
}
