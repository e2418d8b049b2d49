/*
 * FrameLayout that holds at most one CommonNavigator and forwards pager scroll and selection
 * events to it. setNavigator swaps the child view and ignores a repeat of the current navigator. A
 * null navigator leaves the indicator empty, and while no navigator is set the forwarded events
 * are dropped.
 */
package com.fenvevan.mxui.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenvevan.mxui.indicator.buildins.commonnavigator.CommonNavigator;

/**
 * Holder view for a tab strip: shows its CommonNavigator full size and passes it the pager's page
 * events (see ViewPagerHelper.bind). Java, so Kotlin can write both navigator = x and
 * setNavigator(x).
 */
public class MagicIndicator extends FrameLayout {
    private CommonNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonNavigator getNavigator() {
        return mNavigator;
    }

    public void setNavigator(CommonNavigator navigator) {
        // Returning early on the same instance avoids detaching and re-adding the view already
        // shown.
        if (mNavigator == navigator) return;
        removeAllViews();
        mNavigator = navigator;
        if (navigator != null) {
            addView(navigator, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) mNavigator.onPageSelected(position);
    }
}
