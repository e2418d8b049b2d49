/*
 * Pages a ViewPager through a list of pre-built views, one per page. instantiateItem adds the view
 * for a position to the pager and returns that same view as the page key, which is why
 * isViewFromObject can compare by identity. destroyItem removes that view again when the pager
 * drops the page.
 */
package com.melrinix.marketing.widget.giftview;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class GiftViewPagerAdapter extends PagerAdapter {
    private List<View> mPageViews;

    public GiftViewPagerAdapter(List<View> pageViews)
    {
        this.mPageViews = pageViews;
    }


    @Override
    public int getCount()
    {
        return this.mPageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return (view == object);
    }


    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView(mPageViews.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // The default answer reports every page as unchanged, so notifyDataSetChanged leaves pages
        // already built in place.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(View container, int position)
    {
        ((ViewPager) container).addView(mPageViews.get(position));
        return mPageViews.get(position);
    }
}
