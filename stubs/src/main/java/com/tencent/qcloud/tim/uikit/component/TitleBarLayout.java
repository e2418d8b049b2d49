// Stand-in for TUIKit's TitleBarLayout (TUIKit is a source module, not served): a bar with a
// centred title.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This stub has only a centred title; TUIKit's bar also carries left and right icon groups.
 */
public class TitleBarLayout extends LinearLayout {
    private final TextView title;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        title = new TextView(context);
        title.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        title.setTextSize(16);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        addView(title);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public TextView getMiddleTitle() {
        return title;
    }
}
