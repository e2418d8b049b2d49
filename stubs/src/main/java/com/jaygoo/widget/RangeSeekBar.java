// Stand-in for jaygoo's RangeSeekBar (not served from a registry): a track with two thumbs
// holding a [left, right] range within [min, max], snapped to the step; dragging the nearer thumb
// or setProgress() reports the range. Tick labels are spread evenly under the track.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private float min = 0, max = 100, step = 0, left = 0, right = 100;
    private CharSequence[] tickMarks;
    private OnRangeChangedListener listener;
    private boolean draggingLeft;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Passes the AttributeSet only to View and reads none of RangeSeekBar's own XML attributes,
     * which the library uses to set the range and colours from a layout; here the range comes only
     * from setRange() and the colours are fixed in onDraw().
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRange(float min, float max, float step) {
        this.min = min;
        this.max = max;
        this.step = step;
        setProgress(left, right);
    }

    public void setProgress(float leftValue, float rightValue) {
        update(leftValue, rightValue, false);
    }

    public void setTickMarkTextArray(CharSequence[] marks) {
        tickMarks = marks;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float snap(float v) {
        v = Math.max(min, Math.min(max, v));
        return step > 0 ? min + Math.round((v - min) / step) * step : v;
    }

    private void update(float l, float r, boolean fromUser) {
        left = snap(Math.min(l, r));
        right = snap(Math.max(l, r));
        invalidate();
        if (listener != null) listener.onRangeChanged(this, left, right, fromUser);
    }

    private float radius() {
        return 10 * density;
    }

    private float xOf(float value) {
        float start = getPaddingLeft() + radius(), width = getWidth() - getPaddingRight() - radius() - start;
        return max > min ? start + (value - min) / (max - min) * width : start;
    }

    private float valueAt(float x) {
        float start = getPaddingLeft() + radius(), width = getWidth() - getPaddingRight() - radius() - start;
        return width > 0 ? min + (x - start) / width * (max - min) : min;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (48 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + radius() + 2 * density;
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(min), y, xOf(max), y, paint);
        paint.setColor(0xFF1E88E5);
        canvas.drawLine(xOf(left), y, xOf(right), y, paint);
        canvas.drawCircle(xOf(left), y, radius(), paint);
        canvas.drawCircle(xOf(right), y, radius(), paint);
        if (tickMarks != null && tickMarks.length > 0) {
            paint.setColor(Color.GRAY);
            for (int i = 0; i < tickMarks.length; i++) {
                float v = tickMarks.length == 1 ? min : min + (max - min) * i / (tickMarks.length - 1);
                canvas.drawText(tickMarks[i].toString(), xOf(v), y + radius() + paint.getTextSize() + 4 * density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float v = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(v - left) < Math.abs(v - right) || (v < left);
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, draggingLeft);
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) update(Math.min(v, right), right, true);
                else update(left, Math.max(v, left), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, draggingLeft);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
