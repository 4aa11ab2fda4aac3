/*
 * Pins a FrameLayout to a fixed pixel height through the AHNestedFixedHeightChild contract.
 * setFixedHeight stores the height, writes it into the layout params, and passes it on to direct
 * children that implement the same interface; onMeasure then enforces it. Until a positive height
 * is set, measuring is plain FrameLayout and getFixedHeight reports the laid-out height.
 */
package com.calbedor.uikit.nestedtool;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

//控制自身的固定高度
public class AHNestedCompatFrameLayout extends FrameLayout implements AHNestedFixedHeightChild {
    private int mFixedHeight;



    public AHNestedCompatFrameLayout(Context context) {
        super(context);
    }

    public AHNestedCompatFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AHNestedCompatFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setFixedHeight(int height) {
        // Zero or negative values are ignored, so once a fixed height is set it cannot be cleared
        // here.
        if (height > 0) {
            this.mFixedHeight = height;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
                setLayoutParams(layoutParams);
            }
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof AHNestedFixedHeightChild) {
                    ((AHNestedFixedHeightChild) child).setFixedHeight(mFixedHeight);
                }
            }
        }
    }

    @Override
    public int getFixedHeight() {
        return mFixedHeight == 0 ? getHeight() : mFixedHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(mFixedHeight > 0) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // Children are measured with the fixed height under the parent's mode, then this
            // view's measured height is forced; a fixed height of 600 under AT_MOST 400 still
            // reports 600.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mFixedHeight, heightMode));
            setMeasuredDimension(getMeasuredWidth(), mFixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
