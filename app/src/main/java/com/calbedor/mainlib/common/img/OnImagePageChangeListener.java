/*
 * Page-change listener with a pager's scroll callbacks, adding a grivatOrder value when a page is
 * selected.
 */
package com.calbedor.mainlib.common.img;

public interface OnImagePageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position, int grivatOrder);

    void onPageScrollStateChanged(int state);
}
