/*
 * Specialises AHNestedScrollParent_V3 by resolving its header, middle and container views from
 * fixed ids within its own subtree. Each lookup returns null when no descendant carries that id.
 * The reset and pick-up overrides only delegate to the base class.
 */
package com.calbedor.uikit.nested;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.uikit.R;
import com.calbedor.uikit.nestedtool.AHNestedScrollParent_V3;

/**
 * 针对多页面、二楼形态封装的控件
 */
public class MultiNestedScrollParent extends AHNestedScrollParent_V3 {

    public MultiNestedScrollParent(Context context) {
        super(context);
    }

    public MultiNestedScrollParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiNestedScrollParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getHeaderView() {
        // findViewById searches this view and its descendants, so the header must be laid out
        // inside this parent.
        return findViewById(R.id.id_nested_scroll_parent_header_view);
    }

    @Override
    public View getMiddleView() {
        return findViewById(R.id.id_nested_scroll_parent_middle_view);
    }

    @Override
    public View getContainerView() {
        return findViewById(R.id.id_nested_scroll_parent_container_parent);
    }

    @Override
    public void resetTopView() {
        super.resetTopView();
    }

    /**
     * @param smooth 是否缓慢
     */
    @Override
    public void resetTopView(boolean smooth) {
        super.resetTopView(smooth);
    }

    /**
     * 恢复 resetTopView 效果
     */
    @Override
    public void pickUpTopView() {
        super.pickUpTopView();
    }
}
