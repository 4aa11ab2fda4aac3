/*
 * Horizontal scroll base that asks its subclass for the tab container during construction and
 * answers whether a position is the last tab with badge text. getTabsContainer runs inside the
 * superclass constructor, before the subclass's own field initializers, so it must not rely on
 * them. A style of 1 sets mIsFromRN.
 */
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public abstract class AHWrapperHorizontalScrollView extends HorizontalScrollView {

    protected boolean mIsFromRN = false;

    public int mStyle = 0;// 控件样式

    protected TabbarLinearLayout tabsContainer;

    /**
     * 构造
     *
     * @param context 上下文
     * @param attrs 参数
     * @param style type值
     */
    public AHWrapperHorizontalScrollView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        // The same style value also goes to the superclass as its default style attribute.
        if (style == 1) {// 是否是RN
            mIsFromRN = true;
        }

        init();
    }

    private void init() {
        tabsContainer = getTabsContainer();
    }

    public AHWrapperHorizontalScrollView(Context context) {
        this(context, null);
    }

    public AHWrapperHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 判断badge 不是最后一个tab，或者没有文字，badge都直接忽略
     */
    protected boolean isLastPosition(int position, String content) {
        // Example: with 3 children, position 2 and text "new" gives true; position 1, empty or
        // null text, or no container gives false.
        if (tabsContainer != null && position == tabsContainer.getChildCount() - 1 && !TextUtils.isEmpty(content)) {
            return true;
        } else {
            return false;
        }

    }

    protected abstract int getCurrentPosition();

    protected abstract TabbarLinearLayout getTabsContainer();

    /**
     * Does nothing by default.
     */
    public void hideBadge(int position) {

    }
}
