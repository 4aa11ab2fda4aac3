package com.calbedor.commonlib.view.expandableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉筛选条：the menu items share the width equally.
 */
public class AHCompositeExpandView extends AHAbstractExpandView {

    public AHCompositeExpandView(Context context) {
        super(context);
    }

    public AHCompositeExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addItemContainer(LinearLayout itemContainer) {
        addView(itemContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected LinearLayout.LayoutParams createItemLayoutParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }
}
