package com.calbedor.mainlib.core;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 页面为Fragment的ViewPager适配器，子类给出页数、页标题与各页的Fragment
 */
public abstract class AHBaseFragmentPagerAdapter extends FragmentPagerAdapter {

    public AHBaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
