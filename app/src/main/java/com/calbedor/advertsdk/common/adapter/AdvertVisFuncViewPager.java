/*
 * Reports visibility for the page a pager makes primary, once per page change.
 */
package com.calbedor.advertsdk.common.adapter;

import android.view.View;
import android.view.ViewGroup;

public class AdvertVisFuncViewPager extends AdvertVisFuncPlugin {
    public AdvertVisFuncViewPager() {
    }

    /**
     * Integer.MIN_VALUE means no page seen yet, so the first call reports.
     */
    private int currentPosition = Integer.MIN_VALUE;


    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Repeat calls for the same position are skipped; only a change reports visibility.
        if (currentPosition != position) {
            currentPosition = position;
            if (object instanceof View) {
                View view = (View) object;
                this.packVisibilityFunction(position, view, true);
            }
        }
    }
}
