/*
 * FrameLayout that can skip exactly one requestLayout. After setNeedRequest(false), the next
 * request is dropped and the flag goes back to true. onMeasure and onLayout only hand off to
 * FrameLayout.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可以丢弃一次requestLayout调用的FrameLayout
 */
public class ManualLayoutFrameLayout extends FrameLayout {

    private boolean isNeedRequest = true;
    public ManualLayoutFrameLayout(Context context) {
        super(context);
    }

    public ManualLayoutFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ManualLayoutFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设为false时，下一次requestLayout会被丢弃
     */
    public void setNeedRequest(boolean needRequest) {
        this.isNeedRequest = needRequest;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void requestLayout() {
        // Example: after setNeedRequest(false), the first of two requestLayout calls is dropped
        // and the second goes through. If no request follows, the flag stays false until one does.
        if (isNeedRequest) {
            super.requestLayout();
        } else {
            isNeedRequest = true;
        }
    }
}
