package com.calbedor.commonlib.view.expandableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 可横向滑动的筛选条：the menu items stand in a row that scrolls sideways, each as wide as the
 * item width set (wrap content without one).
 */
public class AHSlidingFilterView extends AHAbstractExpandView {

    private int mItemViewWidth;

    public AHSlidingFilterView(Context context) {
        super(context);
    }

    public AHSlidingFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addItemContainer(LinearLayout itemContainer) {
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(itemContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Set before setMenuList; it applies to the items built after it.
     */
    public void setItemViewWidth(int itemViewWidth) {
        mItemViewWidth = itemViewWidth;
    }

    @Override
    protected LinearLayout.LayoutParams createItemLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                mItemViewWidth > 0 ? mItemViewWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (mItemViewWidth <= 0) {
            lp.leftMargin = dp(12);
            lp.rightMargin = dp(12);
        }
        return lp;
    }
}
