package com.calbedor.mainlib.common.view.face;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the face board's ready-made page views in its pager.
 */
public class FacePageAdapter extends PagerAdapter {

    private final List<View> mPageViews;
    private final ViewPager mViewPager;

    public FacePageAdapter(List<View> pageViews, ViewPager viewPager) {
        mPageViews = pageViews;
        mViewPager = viewPager;
    }

    @Override
    public int getCount() {
        return mPageViews == null ? 0 : mPageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mPageViews.get(position);
        if (page.getParent() == null) {
            mViewPager.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mViewPager.removeView((View) object);
    }
}
