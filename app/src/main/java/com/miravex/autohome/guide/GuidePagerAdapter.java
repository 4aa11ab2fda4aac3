/*
 * Pages a fixed list of ready-made views: each page object is the view itself, so isViewFromObject
 * compares identity. setData must be called before the pager asks for getCount, and the adapter
 * adds or removes each view in the container as its page comes and goes.
 */
package com.miravex.autohome.guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
    private List<View> mListViews;

    public void setData(List<View> list) {
        mListViews = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mListViews.get(position));
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mListViews.get(position), 0);
        return mListViews.get(position);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public int getCount() {
        return mListViews.size();
    }
}
