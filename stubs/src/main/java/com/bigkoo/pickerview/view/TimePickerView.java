// Stand-in for Android-PickerView's TimePickerView (not served from a registry): a dialog at the
// bottom of the screen with a WheelView per field the type turns on, starting at now (kept within
// the range). The right button hands the picked date to the listener; the left one runs the
// cancel listener. Both close the dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Unlike the library's view, it has no title, no way to preset the date and a fixed confirm label,
 * and it always opens at the current time.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};
    private final TimePickerBuilder builder;
    private final Calendar selected = Calendar.getInstance();
    private final WheelView[] wheels = new WheelView[FIELDS.length];
    private Dialog dialog;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
    }

    public void show() {
        Context c = builder.context;
        clampToRange();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(c);
        header.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = headerButton(c, builder.cancelText);
        TextView ok = headerButton(c, "确定");
        header.addView(cancel);
        header.addView(new View(c), new LinearLayout.LayoutParams(0, 1, 1f));
        header.addView(ok);
        root.addView(header);
        LinearLayout row = new LinearLayout(c);
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type == null || i >= builder.type.length || !builder.type[i]) continue;
            wheels[i] = new WheelView(c);
            wheels[i].setCyclic(false);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            fill(i);
        }
        root.addView(row);

        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> {
            dismiss();
            if (builder.cancelListener != null) builder.cancelListener.onClick(v);
        });
        ok.setOnClickListener(v -> {
            // Only the year wheel is bounded by the range, and the date is pulled into it on
            // confirm, whereas the library narrows the month and day wheels too.
            clampToRange();
            dismiss();
            if (builder.timeSelectListener != null) builder.timeSelectListener.onTimeSelect(selected.getTime(), v);
        });
        dialog.show();
    }

    private void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    private static TextView headerButton(Context c, String text) {
        TextView tv = new TextView(c);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(0xFF1E88E5);
        int p = (int) (14 * c.getResources().getDisplayMetrics().density);
        tv.setPadding(p, p, p, p);
        return tv;
    }

    private int first(int i) {
        if (i == 0) return builder.startDate != null ? builder.startDate.get(Calendar.YEAR) : 1900;
        return i == 2 ? 1 : 0;
    }

    private int last(int i) {
        switch (i) {
            case 0: return builder.endDate != null ? builder.endDate.get(Calendar.YEAR) : 2100;
            case 1: return 11;
            case 2: return selected.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3: return 23;
            default: return 59;
        }
    }

    /** Fills wheel i with its field's values and puts it on the selected one. */
    private void fill(int i) {
        WheelView w = wheels[i];
        if (w == null) return;
        List<String> items = new ArrayList<>();
        // The unit is part of each item's text, such as 5月 for month index 4, where the library
        // draws a separate label.
        for (int v = first(i); v <= last(i); v++) items.add((i == 1 ? v + 1 : v) + UNITS[i]);
        // Cleared first because this stub's WheelView calls the listener from setCurrentItem,
        // which the library's does not.
        w.setOnItemSelectedListener(null);
        w.setAdapter(new ArrayWheelAdapter<>(items));
        w.setCurrentItem(selected.get(FIELDS[i]) - first(i));
        w.setOnItemSelectedListener(index -> {
            set(i, first(i) + index);
            if (i < 2) fill(2);
        });
    }

    /** Sets one field; a year or month change keeps the day within the new month. */
    private void set(int i, int value) {
        if (i < 2) {
            int day = selected.get(Calendar.DAY_OF_MONTH);
            selected.set(Calendar.DAY_OF_MONTH, 1);
            selected.set(FIELDS[i], value);
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            selected.set(FIELDS[i], value);
        }
    }

    private void clampToRange() {
        if (builder.startDate != null && selected.before(builder.startDate)) selected.setTimeInMillis(builder.startDate.getTimeInMillis());
        if (builder.endDate != null && selected.after(builder.endDate)) selected.setTimeInMillis(builder.endDate.getTimeInMillis());
    }
}
