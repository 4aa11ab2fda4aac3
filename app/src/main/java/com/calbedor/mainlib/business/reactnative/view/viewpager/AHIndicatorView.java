/*
 * A centered dot indicator inside a FrameLayout for React Native. Changing the count or the colors
 * triggers an immediate manual re-layout at the current size, while setting the index only moves
 * the selection.
 */
package com.calbedor.mainlib.business.reactnative.view.viewpager;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.AHCircleAnimFlowIndicator;

public class AHIndicatorView extends FrameLayout {

    private Context mContext;
    private AHCircleAnimFlowIndicator mIndicatorView;

    public AHIndicatorView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        mIndicatorView = new AHCircleAnimFlowIndicator(mContext);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(mIndicatorView, lp);
    }

    /**
     * 设置指示器数量
     */
    public void setCount(int count) {
        mIndicatorView.setCount(count);
        reLayout();
    }

    /**
     * 设置指示器默认状态颜色
     */
    public void setNormalColor(int color) {
        mIndicatorView.setNormalColor(color);
        reLayout();
    }

    /**
     * 设置指示器选中状态颜色
     */
    public void setActiveColor(int color) {
        mIndicatorView.setActiveColor(color);
        reLayout();
    }

    /**
     * 设置当前指示器位置
     */
    public void setCurrentIndex(int current) {
         mIndicatorView.setCurrentIndex(current);
    }

    public void reLayout() {
        // Both views are marked dirty first, so even when the size is still zero the next normal
        // layout pass re-measures the indicator.
        forceLayout();
        mIndicatorView.forceLayout();
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int width = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        measure(width, height);
        // Keeps the current position and size in the parent. For example, left 10, top 5 and
        // 200x20 give the bounds (10,5,210,25).
        layout(getLeft(), getTop(), getLeft() + getWidth(), getTop() + getHeight());
    }
}
