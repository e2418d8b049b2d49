// Stand-in for Kongzue DialogV3's FullScreenDialog (not served from a registry): a sheet filling
// the screen with a title bar above the given layout, handed to OnBindView.
package com.kongzue.dialog.v3;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class FullScreenDialog extends BaseDialog {
    public interface OnBindView {
        void onBind(FullScreenDialog dialog, View rootView);
    }

    private final int layoutId;
    private final OnBindView onBindView;
    private TextView titleView;

    private FullScreenDialog(AppCompatActivity activity, int layoutId, OnBindView onBindView) {
        super(activity);
        this.layoutId = layoutId;
        this.onBindView = onBindView;
    }

    public static FullScreenDialog show(AppCompatActivity activity, int layoutId, OnBindView onBindView) {
        FullScreenDialog d = new FullScreenDialog(activity, layoutId, onBindView);
        d.showDialog(Gravity.BOTTOM, MATCH, MATCH, false);
        return d;
    }

    public FullScreenDialog setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    @Override
    protected View createContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = button(activity, "", Color.BLACK);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setClickable(false);
        root.addView(titleView, new LinearLayout.LayoutParams(MATCH, WRAP));
        View v = LayoutInflater.from(activity).inflate(layoutId, root, false);
        root.addView(v);
        if (onBindView != null) onBindView.onBind(this, v);
        return root;
    }
}
