/*
 * A LinearLayout that discards the height spec its parent passes and instead measures with an
 * AT_MOST bound of four times the screen height, computed once at construction.
 */
package com.calbedor.uikit.nestedtool;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calbedor.commonlib.tools.ScreenUtils;

public class AHNestedCompatChild extends LinearLayout{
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
    
    //直接测量为一个极大的高度（屏幕高度的4倍）
    private void init() {
        mHeightSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenHeight(getContext()) * 4, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A parent's EXACTLY or UNSPECIFIED height never reaches the children, so content can grow
        // taller than the screen, up to that bound.
        super.onMeasure(widthMeasureSpec, mHeightSpec);
    }
}
