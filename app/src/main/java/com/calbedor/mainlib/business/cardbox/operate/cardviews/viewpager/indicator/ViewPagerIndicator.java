/*
 * Base class for a row of page dots inside a card. setCustomView creates the layout params and the
 * first mChildSize dots, and bindLogicData later resizes the row and selects a dot. Dots are added
 * but never removed; surplus dots are hidden with GONE, so the container only grows. Subclasses
 * decide how a dot looks through getItemView and setItemChecked, and both write mLayoutParams, so
 * those params must exist before any dot is built.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.cardbox.R;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;

public abstract class ViewPagerIndicator extends CardViewHolder {
    private LinearLayout mIndicatorLayout;
    protected LinearLayout.LayoutParams mLayoutParams;
    /**
     * Index last passed to checkItem; the local of the same name in bindLogicData shadows it until
     * checkItem stores it.
     */
    public  int currentSelect = 0;
    public ViewPagerIndicator(Context context, String cardType, int position) {
        super(context, cardType, position);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_view_pager_indicator_card_layout;
    }

    /**
     * 增加指示器容器布局和初始化item
     */
    protected void setCustomView() {
        // One params object, created here before any dot is built, is passed to every addView
        // call, so margin changes made by subclasses go to this shared object.
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mIndicatorLayout = (LinearLayout) findView(R.id.indicator_card_layout);
        addItemViews(0, mChildSize);
        checkItem(0);
    }

    /**
     * 添加指示器item
     *
     * @param start
     * @param end
     */
    private void addItemViews(int start, int end) {
        for (int i = start; i < end; i++) {
            View itemView = getItemView(false);
            itemView.setVisibility(View.GONE);
            mIndicatorLayout.addView(itemView, mLayoutParams);
        }
    }

    /**
     * @param args item数量, 当前选中的位置
     */
    @Override
    public void bindLogicData(Object... args) {
        // args must hold the item count and then the selected index, both boxed ints; missing or
        // wrongly typed args throw. Example: with 3 dots, size 5 and select 4, it adds 2 dots,
        // shows all 5 and checks the last. A later size 2 keeps 5 children but hides dots 2 to 4.
        int size = (int) args[0];
        int currentSelect = (int) args[1];
        if (size > mIndicatorLayout.getChildCount()) {
            addItemViews(mIndicatorLayout.getChildCount(), size);
        }
        mChildSize = size;
        showItemViews(size);
        checkItem(currentSelect);
    }

    /**
     * 控制item显示
     *
     * @param num
     */
    private void showItemViews(int num) {
        int count = mIndicatorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = mIndicatorLayout.getChildAt(i);
            if (i < num) {
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置选中的item
     *
     * @param index
     */
    private void checkItem(int index) {
        currentSelect = index;
        int count = mIndicatorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = mIndicatorLayout.getChildAt(i);
            // Every dot is reset first, so an index outside 0 to count-1 leaves no dot selected.
            setItemChecked(itemView, false);
            if (i == index) {
                setItemChecked(itemView, true);
            }
        }
    }

    /**
     * 设置选中item状态和样式
     *
     * @param view
     * @param isChecked
     */
    public abstract void setItemChecked(View view, boolean isChecked);

    /**
     * 获取item自定义view
     *
     * @param isChecked
     * @return
     */
    public abstract View getItemView(boolean isChecked);

}
