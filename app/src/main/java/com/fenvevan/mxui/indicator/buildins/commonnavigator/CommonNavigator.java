/*
 * setAdapter and setAdjustMode each rebuild the view tree. That tree is a content frame, inside a
 * HorizontalScrollView unless in adjust mode, holding the adapter's indicator with a LinearLayout
 * of title views on top. onLayout then measures every title into mPositions and gives that list to
 * the indicator. onPageScrolled uses the same list to animate the titles and scroll the strip.
 * mScrollPosition and mScrollOffset remember the pager's last place so a rebuild or relayout can
 * restore it.
 */
package com.fenvevan.mxui.indicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenvevan.mxui.indicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip shown by a MagicIndicator: one title per adapter index, with the adapter's indicator
 * drawn beneath the titles. In adjust mode the titles share the width evenly; otherwise each keeps
 * its own width and the strip scrolls to keep the current title centred.
 * Java, so Kotlin can use both the property and the setter forms (adapter / setAdapter,
 * isAdjustMode / adjustMode / setAdjustMode).
 */
public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    /**
     * One entry per title in title order, refilled on every layout; it is empty until the first
     * layout after a build.
     */
    private final List<PositionData> mPositions = new ArrayList<>();
    /**
     * The last page and offset the pager reported; they survive rebuilds and are replayed after
     * each layout.
     */
    private int mScrollPosition;
    private float mScrollOffset;
    /**
     * The position plus offset from the previous scroll event, used only to tell the direction of
     * the drag.
     */
    private float mLastScroll;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        build();
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    public boolean getAdjustMode() {
        return mAdjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
        build();
    }

    // Rebuilds titles and indicator from the adapter; the selection stays where it was.
    private void build() {
        // Clearing the fields first means a null adapter leaves an empty strip on which page
        // events are ignored.
        removeAllViews();
        mTitleContainer = null;
        mScrollView = null;
        mIndicator = null;
        if (mAdapter == null) return;
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        if (mAdjustMode) {
            addView(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            // fillViewport stretches the content to the strip's width when the titles are
            // narrower, so the indicator and title row still span the whole strip.
            mScrollView.setFillViewport(true);
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Added first, so it is drawn beneath the titles.
        mIndicator = mAdapter.getIndicator(context);
        // An indicator that is not a View still receives events but is not added to the strip
        // here.
        if (mIndicator instanceof View) {
            content.addView((View) mIndicator, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        mTitleContainer = new LinearLayout(context);
        content.addView(mTitleContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Every title must be both a View and an IPagerTitleView; the casts here and in the
            // page callbacks throw otherwise.
            View title = (View) mAdapter.getTitleView(context, i);
            // In adjust mode each title gets width 0 and weight 1, so three titles in a 360 px
            // strip get 120 px each.
            mTitleContainer.addView(title, mAdjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // A selection past the new title count, e.g. 4 after shrinking to three titles, falls back
        // to the first page.
        if (mScrollPosition >= count) {
            mScrollPosition = 0;
            mScrollOffset = 0f;
        }
        // Only the selection is applied here; offsets wait for onLayout, when title positions
        // exist.
        onPageSelected(mScrollPosition);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) return;
        mPositions.clear();
        // Content bounds let an indicator fit the text rather than the whole title cell; titles
        // that cannot measure their content use their cell bounds instead.
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView m = (IMeasurablePagerTitleView) v;
                mPositions.add(new PositionData(v.getLeft(), v.getTop(), v.getRight(), v.getBottom(),
                        m.getContentLeft(), m.getContentTop(), m.getContentRight(), m.getContentBottom()));
            } else {
                mPositions.add(new PositionData(v.getLeft(), v.getTop(), v.getRight(), v.getBottom(),
                        v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
            }
        }
        if (mIndicator != null) mIndicator.onPositionDataProvide(mPositions);
        // Titles moved, so the indicator and the scroll are put back where the pager is.
        onPageScrolled(mScrollPosition, mScrollOffset, 0);
    }

    public void onPageSelected(int position) {
        if (mTitleContainer == null) return;
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    /**
     * Between pages position and position + 1, the first title leaves and the second enters by
     * positionOffset; every other title stays fully left.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        if (mTitleContainer == null) return;
        // 1.5 after 1.2 counts as left to right and 1.2 after 1.5 does not; equal values count as
        // left to right.
        boolean leftToRight = position + positionOffset >= mLastScroll;
        mLastScroll = position + positionOffset;
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == position) {
                title.onLeave(i, count, positionOffset, leftToRight);
            } else if (i == position + 1) {
                title.onEnter(i, count, positionOffset, leftToRight);
            } else {
                title.onLeave(i, count, 1f, leftToRight);
            }
        }
        if (mIndicator != null) mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Skipped in adjust mode and before the first layout, while mPositions is still empty.
        if (mScrollView != null && position >= 0 && position < mPositions.size()) {
            PositionData current = mPositions.get(position);
            // The last title pairs with itself, so the centre stops there instead of reading past
            // the list.
            PositionData next = mPositions.get(Math.min(position + 1, mPositions.size() - 1));
            // The centre slides linearly between the two titles: centres 100 and 300 at offset
            // 0.25 give 150.
            float center = current.centerX() + (next.centerX() - current.centerX()) * positionOffset;
            // Scrolls so that point sits mid-strip, e.g. centre 150 in a 200 px strip scrolls to
            // 50; HorizontalScrollView clamps out-of-range values such as -50.
            mScrollView.scrollTo((int) (center - mScrollView.getWidth() / 2f), 0);
        }
    }
}
