// Stand-in for Kongzue DialogV3's CustomDialog (not served from a registry): inflates the given
// layout into a centred dialog with a clear window, then hands it to OnBindView.
package com.kongzue.dialog.v3;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class CustomDialog extends BaseDialog {
    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private final int layoutId;
    private final OnBindView onBindView;

    private CustomDialog(AppCompatActivity activity, int layoutId, OnBindView onBindView) {
        super(activity);
        this.layoutId = layoutId;
        this.onBindView = onBindView;
    }

    public static CustomDialog show(AppCompatActivity activity, int layoutId, OnBindView onBindView) {
        CustomDialog d = new CustomDialog(activity, layoutId, onBindView);
        d.showDialog(Gravity.CENTER, MATCH, WRAP, true);
        return d;
    }

    @Override
    protected View createContentView() {
        FrameLayout box = new FrameLayout(activity);
        View v = LayoutInflater.from(activity).inflate(layoutId, box, false);
        ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity = Gravity.CENTER;
        box.addView(v);
        if (onBindView != null) onBindView.onBind(this, v);
        return box;
    }
}
