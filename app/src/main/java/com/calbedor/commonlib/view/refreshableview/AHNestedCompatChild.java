/*
 * A LinearLayout that throws away the height constraint from its parent and always measures
 * against a cached AT_MOST limit. Its children get a bounded height instead of whatever the
 * enclosing layout offers.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.commontools.android.ScreenUtils;

/**
 * Measures its children with an AT_MOST height of four screen heights.
 */
public class AHNestedCompatChild extends LinearLayout {
    private int mHeightSpec;

    public AHNestedCompatChild(Context context) {
        super(context);
        init();
    }

    public AHNestedCompatChild(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHNestedCompatChild(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This is computed once per instance from the screen height at construction, so a later
        // change in screen height is not picked up. For example, a 2000 px screen gives an AT_MOST
        // limit of 8000 px.
        mHeightSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenHeight(getContext()) * 4,
                MeasureSpec.AT_MOST);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width constraint from the parent is honoured. LinearLayout lays out the
        // children and sizes itself against the cached height spec.
        super.onMeasure(widthMeasureSpec, mHeightSpec);
    }
}
