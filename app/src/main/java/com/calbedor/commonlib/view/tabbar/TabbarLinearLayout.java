/*
 * A LinearLayout that records each child's measured width after layout. The record is refreshed on
 * every layout unless isChange is true and the child count still matches it; in that case a list
 * supplied through the setter is kept.
 */
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** 专门为tabbar,写的可以做特殊处理的linearlayout
 */
public class TabbarLinearLayout extends LinearLayout {

    /**
     * badge的文案记录
     */
    public String lastBadgeText;

    public boolean isChange=false;

    private List<Integer> allTabBarViewWidth=new ArrayList<>();

    public TabbarLinearLayout( Context context) {
        super(context);
    }

    public TabbarLinearLayout( Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabbarLinearLayout( Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Example: isChange true with 3 children and 3 stored widths keeps the list; adding a
        // fourth child rebuilds it.
        if (!isChange || getChildCount() != allTabBarViewWidth.size()) {
            allTabBarViewWidth.clear();
            for (int i = 0; i < getChildCount(); i++) {
                allTabBarViewWidth.add(getChildAt(i).getMeasuredWidth());
            }
        }
    }

    /**
     * Returns the live list, which later layouts clear and refill in place.
     */
    public List<Integer> getAllTabBarViewWidth() {
        return allTabBarViewWidth;
    }

    /**
     * Only the reference is stored, so a later rebuild clears and refills the caller's own list.
     */
    public void setAllTabBarViewWidth(List<Integer> allTabBarViewWidth) {
        this.allTabBarViewWidth = allTabBarViewWidth;
    }
}
