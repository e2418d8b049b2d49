// Stand-in for LiteAV's TXCloudVideoView (the served LiteAV SDK draws through its Android native
// libraries, which can't load here): a dark frame with a plain text placeholder telling what it
// shows (camera preview, a stream URL, or nothing).
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TXCloudVideoView extends FrameLayout {
    private final TextView label;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x22, 0x22, 0x22));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(14);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The placeholder text ("" shows the bare frame). */
    public void showPlaceholder(CharSequence text) {
        label.setText(text);
    }

    public CharSequence getPlaceholder() {
        return label.getText();
    }

    public void onDestroy() {
        label.setText("");
    }
}
