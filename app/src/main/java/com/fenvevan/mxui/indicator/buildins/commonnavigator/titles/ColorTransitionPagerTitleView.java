/*
 * TextView title that recolours itself from the enter and leave percents, blending its two stored
 * colours with one ArgbEvaluator shared by all instances. The constructor centres the text, gives
 * it ten density-independent pixels of horizontal padding and keeps it to one line ending in an
 * ellipsis.
 */
package com.fenvevan.mxui.indicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Text title whose colour blends from normalColor to selectedColor as it enters and back as it
 * leaves. Selection itself changes nothing: the navigator also sends enter/leave at rest (percent
 * 0 or 1), which sets the final colours. Java, so Kotlin can write normalColor = x and
 * setNormalColor(x).
 */
public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();
    private int mNormalColor;
    private int mSelectedColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Ten dp in pixels, truncated to an int.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    // A new title starts out unselected.
    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        setTextColor(normalColor);
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    /**
     * Stores the colour only; the text shows it at the next onEnter or onLeave.
     */
    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Percent 0 gives normalColor and percent 1 gives selectedColor; 0.5 puts each ARGB
        // channel halfway between them.
        setTextColor((Integer) EVALUATOR.evaluate(enterPercent, mNormalColor, mSelectedColor));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // The reverse blend: percent 0 keeps selectedColor and percent 1 reaches normalColor.
        setTextColor((Integer) EVALUATOR.evaluate(leavePercent, mSelectedColor, mNormalColor));
    }
}
