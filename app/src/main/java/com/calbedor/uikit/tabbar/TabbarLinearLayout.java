/*
 * Tab container that widens its measured width so a text badge on the last tab has room, and that
 * caches each child's measured width after layout. The extra width is the badge text width from
 * the bound layer minus the last tab's subtitle width.
 */
package com.calbedor.uikit.tabbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.uikit.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TabbarLinearLayout extends LinearLayout {
    
    /**
     * Set from outside; while empty, onMeasure adds no extra width.
     */
    public String lastBadgeText;
    /**
     * Measured width of each child by index, refilled in onLayout.
     */
    private List<Integer> allTabBarViewWidth = new ArrayList<>();

    /**
     * When true and the cached count matches the child count, onLayout keeps the cached widths.
     */
    public boolean isChange = false;

    /** 用于测量角标文字宽度 */
    private TabsBadgeLayer tabsBadgeLayer;

    public TabbarLinearLayout(Context context) {
        super(context);
    }

    public TabbarLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabbarLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindTabsBadgeLayer(TabsBadgeLayer layer) {
        tabsBadgeLayer = layer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (TextUtils.isEmpty(lastBadgeText)) {
            return;
        }

        // Example: badge text width 40 and subtitle width 25 widens the layout by 15, while a
        // subtitle width of 50 returns with no widening. Without a bound layer the offset stays 0.
        int lastWidthOffset = 0;

        if (null != tabsBadgeLayer) {
            lastWidthOffset = tabsBadgeLayer.getBadgeTextWidth(lastBadgeText);

            int count = getChildCount();
            int subTitleWidth = 0;

            if (count > 0) {
                View child = getChildAt(count - 1);
                // Only a last child of this type adds a subtitle width; any other child counts as
                // 0.
                if (child instanceof AHTabBarTextBadgeView) {
                    AHTabBarTextBadgeView view = (AHTabBarTextBadgeView) child;
                    subTitleWidth = view.getSubTextView().getMeasuredWidth();
                }
            }

            if (LogUtil.isDebug) {
                LogUtil.d("TabbarLinearLayout", "onMeasure >> lastWidthOffset " + lastWidthOffset + " subTitleWidth:" + subTitleWidth);
            }

            if (lastWidthOffset < subTitleWidth) {
                return;
            }
            lastWidthOffset -= subTitleWidth;
        }

        if (LogUtil.isDebug) {
            LogUtil.d("TabbarLinearLayout", "onMeasure >> lastWidthOffset " + lastWidthOffset);
        }
        // Replaces the width just measured by super.onMeasure, without checking it against the
        // width spec.
        setMeasuredDimension(getMeasuredWidth() + lastWidthOffset, getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (isChange && getChildCount() == allTabBarViewWidth.size()) {
            return;
        }

        allTabBarViewWidth.clear();
        for (int i = 0; i < getChildCount(); i++) {
            allTabBarViewWidth.add(getChildAt(i).getMeasuredWidth());
        }
    }


    /**
     * Returns the live list that onLayout refills, not a copy.
     */
    public List<Integer> getAllTabBarViewWidth() {
        return allTabBarViewWidth;
    }

    /**
     * onLayout later clears and refills the list passed in here.
     */
    public void setAllTabBarViewWidth(List<Integer> allTabBarViewWidth) {
        this.allTabBarViewWidth = allTabBarViewWidth;
    }
}
