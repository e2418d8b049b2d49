// Stand-in for Kongzue DialogV3's WaitDialog (not served from a registry): a small dark box with a
// spinner and the message. It and TipDialog share one "current" box, so a new one replaces the
// old and the static TipDialog.dismiss() closes whichever is showing.
package com.kongzue.dialog.v3;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class WaitDialog extends BaseDialog {
    /** The loading or tip box on screen, if any. */
    static WaitDialog current;

    private final CharSequence message;
    private boolean cancelable;

    WaitDialog(AppCompatActivity activity, CharSequence message) {
        super(activity);
        this.message = message;
    }

    public static WaitDialog show(AppCompatActivity activity, int messageRes) {
        return show(activity, activity.getString(messageRes));
    }

    public static WaitDialog show(AppCompatActivity activity, CharSequence message) {
        WaitDialog d = new WaitDialog(activity, message);
        d.open();
        return d;
    }

    public WaitDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
        return this;
    }

    void open() {
        WaitDialog old = current;
        current = this;
        if (old != null) old.doDismiss();
        showDialog(Gravity.CENTER, WRAP, WRAP, true);
        dialog.setCancelable(cancelable);
    }

    /** The view above the message: a spinner here, an icon in TipDialog. */
    View createTopView() {
        return new ProgressBar(activity);
    }

    @Override
    protected View createContentView() {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setMinimumWidth(dp(activity, 120));
        int p = dp(activity, 20);
        box.setPadding(p, p, p, p);
        box.setBackground(rounded(activity, 0xCC000000, 10));
        box.addView(createTopView());
        TextView tv = new TextView(activity);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        tv.setText(message);
        tv.setPadding(0, dp(activity, 10), 0, 0);
        tv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        box.addView(tv);
        return box;
    }

    @Override
    protected void onDismissed() {
        if (current == this) current = null;
        super.onDismissed();
    }
}
