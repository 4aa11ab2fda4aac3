// Stand-in for React Native's ReactViewPager: a ViewPager for pages made by JavaScript. Its
// adapter keeps the titles that the tab bar reads; no JavaScript adds pages here, so it has none.
package com.facebook.react.views.viewpager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

public class ReactViewPager extends ViewPager {

    public class Adapter extends PagerAdapter {
        private final List<String> mPageTitles = new ArrayList<>();

        public void setPageTitles(List<String> titles) {
            mPageTitles.clear();
            if (titles != null) {
                mPageTitles.addAll(titles);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position < mPageTitles.size() ? mPageTitles.get(position) : null;
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public ReactViewPager(ReactContext reactContext) {
        super(reactContext);
        setAdapter(new Adapter());
    }

    @Override
    public Adapter getAdapter() {
        return (Adapter) super.getAdapter();
    }
}
