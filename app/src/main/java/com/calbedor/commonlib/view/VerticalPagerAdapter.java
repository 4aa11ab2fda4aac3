package com.calbedor.commonlib.view;

import android.support.v4.view.PagerAdapter;

/**
 * The adapter a VerticalViewPager takes: a PagerAdapter whose pages stack top to bottom.
 */
public abstract class VerticalPagerAdapter extends PagerAdapter {
}
