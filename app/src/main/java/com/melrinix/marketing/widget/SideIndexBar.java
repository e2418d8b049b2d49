/*
 * Draws a vertical bar of index labels that share the height inside the padding equally. A touch
 * maps its y to one label. When the label changes, the listener and the overlay text are updated.
 * Lifting or cancelling clears the highlight and hides the overlay. The current field links touch
 * and drawing: onTouchEvent sets it and onDraw colors that label.
 */
package com.melrinix.marketing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖排字母索引条：按住或滑动时回调所在字母，并在 overlay 文字上显示它，松手后隐藏 overlay
 */
public class SideIndexBar extends View {

    public interface OnIndexTouchedChangedListener {
        void onIndexChanged(String index, int position);
    }

    /**
     * setIndexItems stores the caller's list itself, so later changes to that list show up at the
     * next draw.
     */
    private List<String> items = new ArrayList<>();
    private TextView overlay;
    private OnIndexTouchedChangedListener listener;
    /**
     * -1 means no label is touched. It is reset on new items and on release.
     */
    private int current = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, getResources().getDisplayMetrics()));
    }

    public void setIndexItems(List<String> items) {
        this.items = items;
        current = -1;
        invalidate();
    }

    public void setOverlayTextView(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnIndexChangedListener(OnIndexTouchedChangedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // The height inside the padding is divided by the label count, e.g. height 520 with 10 px
        // top and bottom padding and 26 labels gives 500/26 ≈ 19.2 px each. With no labels it
        // returns 0.
        return items.isEmpty() ? 0f : (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / items.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        float x = getWidth() / 2f;
        // This offset puts the text's vertical center on the slot center, e.g. ascent -11 and
        // descent 3 give +4.
        float baseline = -(paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < items.size(); i++) {
            // The touched label gets the first color and all others the second.
            paint.setColor(i == current ? Color.parseColor("#F43737") : Color.parseColor("#505050"));
            // Each label is centered horizontally and in the middle of its own slot.
            canvas.drawText(items.get(i), x, getPaddingTop() + h * i + h / 2 + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no labels the touch is not consumed, so it passes to views below.
        if (items.isEmpty()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Touch y maps to a slot and is clamped to the list, e.g. y 100 with top padding
                // 10 and slot 19.2 gives 90/19.2 = 4.68, which becomes 4; y above the bar gives 0
                // and y below gives the last index.
                int i = Math.max(0, Math.min(items.size() - 1, (int) ((event.getY() - getPaddingTop()) / itemHeight())));
                // Callbacks and redraws fire only when the label changes, not on every move within
                // one slot.
                if (i != current) {
                    current = i;
                    if (overlay != null) {
                        overlay.setText(items.get(i));
                        overlay.setVisibility(VISIBLE);
                    }
                    if (listener != null) listener.onIndexChanged(items.get(i), i);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing or cancelling clears the highlight and hides the overlay, but does not
                // call the listener.
                current = -1;
                if (overlay != null) overlay.setVisibility(GONE);
                invalidate();
                break;
        }
        // The event is consumed even for other actions, so the bar keeps receiving the rest of the
        // gesture.
        return true;
    }
}
