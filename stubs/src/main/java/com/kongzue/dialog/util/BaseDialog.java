// Stand-in for Kongzue DialogV3's BaseDialog (not served from a registry): each dialog is an
// AppCompatDialog built in code on the given activity; subclasses supply the content view.
package com.kongzue.dialog.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.kongzue.dialog.interfaces.OnDismissListener;

public abstract class BaseDialog {
    protected final AppCompatActivity activity;
    protected AppCompatDialog dialog;
    protected OnDismissListener onDismissListener;

    protected BaseDialog(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** Builds the content; called once, just before the dialog shows. */
    protected abstract View createContentView();

    /** Builds and shows the dialog; gravity and sizes place its window. */
    protected void showDialog(int gravity, int width, int height, boolean transparent) {
        dialog = new AppCompatDialog(activity);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createContentView());
        dialog.setOnDismissListener(d -> onDismissed());
        Window window = dialog.getWindow();
        if (window != null) {
            if (transparent) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            window.setLayout(width, height);
        }
        dialog.show();
    }

    protected void onDismissed() {
        if (onDismissListener != null) onDismissListener.onDismiss();
    }

    public void doDismiss() {
        // A destroyed activity has already taken the window away.
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) dialog.dismiss();
    }

    protected static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    protected static GradientDrawable rounded(Context context, int color, float radiusDp) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(context, radiusDp));
        return d;
    }

    /** A text button in the dialogs' plain style. */
    protected static TextView button(Context context, CharSequence text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        tv.setGravity(android.view.Gravity.CENTER);
        int p = dp(context, 12);
        tv.setPadding(p, p, p, p);
        tv.setClickable(true);
        return tv;
    }

    protected static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    protected static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
}
