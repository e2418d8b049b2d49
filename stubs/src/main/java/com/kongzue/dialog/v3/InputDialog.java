// Stand-in for Kongzue DialogV3's InputDialog (not served from a registry): title, message, an
// EditText and OK/cancel buttons. OK hands the typed text to the listener and closes unless the
// listener returns true.
package com.kongzue.dialog.v3;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;

public class InputDialog extends BaseDialog {
    private final CharSequence title, message, okText, cancelText;
    private EditText editText;
    private OnInputDialogButtonClickListener okListener;

    private InputDialog(AppCompatActivity activity, CharSequence title, CharSequence message,
                        CharSequence okText, CharSequence cancelText) {
        super(activity);
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
    }

    public static InputDialog show(AppCompatActivity activity, CharSequence title, CharSequence message) {
        return show(activity, title, message, "确定", "取消");
    }

    public static InputDialog show(AppCompatActivity activity, CharSequence title, CharSequence message,
                                   CharSequence okText, CharSequence cancelText) {
        InputDialog d = new InputDialog(activity, title, message, okText, cancelText);
        d.showDialog(Gravity.CENTER, dp(activity, 300), WRAP, false);
        return d;
    }

    public InputDialog setInputText(String text) {
        editText.setText(text);
        editText.setSelection(editText.length());
        return this;
    }

    public InputDialog setInputInfo(InputInfo info) {
        if (info.MAX_LENGTH > 0) editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(info.MAX_LENGTH)});
        if (info.inputType != 0) editText.setInputType(info.inputType);
        return this;
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }

    @Override
    protected View createContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int p = dp(activity, 20);
        root.setPadding(p, p, p, dp(activity, 6));
        TextView tvTitle = new TextView(activity);
        tvTitle.setText(title);
        tvTitle.setTextSize(17);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(tvTitle);
        if (!TextUtils.isEmpty(message)) {
            TextView tvMessage = new TextView(activity);
            tvMessage.setText(message);
            tvMessage.setTextSize(14);
            tvMessage.setTextColor(Color.DKGRAY);
            tvMessage.setPadding(0, dp(activity, 8), 0, 0);
            root.addView(tvMessage);
        }
        editText = new EditText(activity);
        editText.setSingleLine(true);
        root.addView(editText);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        TextView cancel = button(activity, cancelText, Color.GRAY);
        cancel.setOnClickListener(v -> doDismiss());
        TextView ok = button(activity, okText, 0xFF1E88E5);
        ok.setOnClickListener(v -> {
            boolean keepOpen = okListener != null && okListener.onClick(this, v, editText.getText().toString());
            if (!keepOpen) doDismiss();
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        return root;
    }
}
