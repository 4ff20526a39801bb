/*
 * Gives a ViewPager a fixed list of ready-made views, adding each page to the pager when it is
 * needed and removing it when it is dropped.
 */
package com.belrenex.xcjly.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the guide, one view each.
 */
public class IndexViewPagerAdapter extends PagerAdapter {
    private final List<View> pageViews;

    public IndexViewPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pageViews.get(position);
        // The view itself is the page's key object, which isViewFromObject matches by identity. A
        // view must have no other parent when it is added.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
