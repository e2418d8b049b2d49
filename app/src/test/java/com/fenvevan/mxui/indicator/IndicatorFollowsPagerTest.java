/*
 * Builds a real activity under Robolectric with a three-page pager and a CommonNavigator whose
 * titles are gray normally and red when selected, then binds them through ViewPagerHelper. After
 * jumping to page 2, it expects the third title to be red and the first to be still gray. The main
 * looper is idled after binding and after the jump, so work posted by the views runs before the
 * checks.
 */
package com.fenvevan.mxui.indicator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.fenvevan.mxui.indicator.buildins.commonnavigator.CommonNavigator;
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenvevan.mxui.indicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.fenvevan.mxui.indicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The tab strip that SourceSeriesActivity and the others bind to their pager follows its selection. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorFollowsPagerTest {

    @Test
    public void selectedTitleFollowsThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // Minimal adapter: each page is a bare View added to the container and matched to its
        // object by identity.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
            public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        });
        // Titles are kept as the navigator creates them, so their colors can be read by index.
        List<ColorTransitionPagerTitleView> titles = new ArrayList<>();
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            public int getCount() { return 3; }
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                title.setText("tab" + index);
                title.setNormalColor(Color.GRAY);
                title.setSelectedColor(Color.RED);
                titles.add(title);
                return title;
            }
            public IPagerIndicator getIndicator(Context context) { return new LinePagerIndicator(context); }
        });
        MagicIndicator indicator = new MagicIndicator(activity);
        indicator.setNavigator(navigator);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT; the fixed heights give both views a size when the layout is
        // measured.
        root.addView(indicator, new LinearLayout.LayoutParams(-1, 100));
        root.addView(pager, new LinearLayout.LayoutParams(-1, 500));
        activity.setContentView(root);
        // Binding after setContentView means the indicator and the pager are already in the
        // attached hierarchy.
        ViewPagerHelper.INSTANCE.bind(indicator, pager);
        ShadowLooper.idleMainLooper();

        // false skips the smooth scroll, so the page changes at once; index 2 is the third title.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();

        assertEquals(2, pager.getCurrentItem());
        // getCurrentTextColor reads the color each title settled on after the change.
        assertEquals(Color.RED, titles.get(2).getCurrentTextColor());
        assertEquals(Color.GRAY, titles.get(0).getCurrentTextColor());
    }
}
