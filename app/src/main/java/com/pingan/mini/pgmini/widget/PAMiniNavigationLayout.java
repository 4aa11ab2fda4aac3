/*
 * Arranges the title bar and the page content as children are added. A PAMiniNavigationBar with
 * the navigation bar id is pinned to the top at full width, and the child with the content id
 * fills the space below that bar. Other children, such as the capsule view the bar adds, keep
 * their own layout params.
 */
package com.pingan.mini.pgmini.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pingan.mini.pgmini.R;

/**
 * 小程序标题导航层
 */
public class PAMiniNavigationLayout extends RelativeLayout {

    public PAMiniNavigationLayout(Context context) {
        this(context, null);
    }

    public PAMiniNavigationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        // Both the id and the type must match, and any params set in XML are replaced.
        if (R.id.__pamina_navigation_bar == child.getId() && child instanceof PAMiniNavigationBar) {
            PAMiniNavigationBar navigationBar = (PAMiniNavigationBar) child;
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            navigationBar.setLayoutParams(params);
        }

        if (R.id.__pamina_navigation_layout_content == child.getId()) {
            LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentParams.addRule(RelativeLayout.BELOW, R.id.__pamina_navigation_bar);
            child.setLayoutParams(contentParams);
        }
    }

}
