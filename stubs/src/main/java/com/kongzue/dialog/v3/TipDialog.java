// Stand-in for Kongzue DialogV3's TipDialog (not served from a registry): the WaitDialog box with
// a type mark instead of the spinner; it closes itself after 1.5 s and then tells its
// OnDismissListener.
package com.kongzue.dialog.v3;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;

public class TipDialog extends WaitDialog {
    public enum TYPE { WARNING, SUCCESS, ERROR }

    private static final long SHOW_MILLIS = 1500;
    private final TYPE type;

    private TipDialog(AppCompatActivity activity, CharSequence message, TYPE type) {
        super(activity, message);
        this.type = type;
    }

    public static TipDialog show(AppCompatActivity activity, CharSequence message, TYPE type) {
        TipDialog d = new TipDialog(activity, message, type);
        d.setCancelable(true);
        d.open();
        d.dialog.getWindow().getDecorView().postDelayed(d::doDismiss, SHOW_MILLIS);
        return d;
    }

    /** Closes the loading or tip box on screen, whichever it is. */
    public static void dismiss() {
        if (current != null) current.doDismiss();
    }

    public TipDialog setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    @Override
    View createTopView() {
        TextView mark = new TextView(activity);
        mark.setTextColor(Color.WHITE);
        mark.setTextSize(30);
        mark.setGravity(Gravity.CENTER);
        mark.setText(type == TYPE.SUCCESS ? "\u2713" : type == TYPE.ERROR ? "\u2715" : "!");
        return mark;
    }
}
