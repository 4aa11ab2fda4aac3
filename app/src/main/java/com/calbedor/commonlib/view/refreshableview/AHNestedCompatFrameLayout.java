/*
 * Lets a nested-scroll parent pin this FrameLayout to a given height. setFixedHeight stores the
 * height, writes it into the layout params and forwards it to direct children that implement the
 * same interface. onMeasure then forces that height. Until a positive height is set, the layout
 * measures like a normal FrameLayout, and getFixedHeight reports its laid-out height.
 */
package com.calbedor.commonlib.view.refreshableview;

import com.calbedor.uikit.nestedtool.AHNestedFixedHeightChild;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 设置固定高度后，按该高度测量自身，并将高度传递给实现 AHNestedFixedHeightChild 的孩子
 */
public class AHNestedCompatFrameLayout extends FrameLayout implements AHNestedFixedHeightChild {
    /**
     * Zero means unset; only positive values are ever stored here.
     */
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
    public void setFixedHeight(int fixedHeight) {
        // Zero or negative values are ignored, so an earlier fixed height cannot be cleared
        // through this method.
        if (fixedHeight > 0) {
            mFixedHeight = fixedHeight;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Layout params are null before the view has been given any, and then the height takes
            // effect only through onMeasure.
            if (layoutParams != null) {
                layoutParams.height = fixedHeight;
                setLayoutParams(layoutParams);
            }

            int childCount = getChildCount();
            // Only direct children are visited. Deeper descendants receive the height only if a
            // child forwards it in turn.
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
        // Before a fixed height is set, this falls back to the last laid-out height, which is 0
        // before the first layout.
        return mFixedHeight == 0 ? getHeight() : mFixedHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mFixedHeight > 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // The parent's mode is kept with the fixed size. setMeasuredDimension then pins this
            // view to exactly mFixedHeight, whatever the children requested.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mFixedHeight, mode));
            setMeasuredDimension(getMeasuredWidth(), mFixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
