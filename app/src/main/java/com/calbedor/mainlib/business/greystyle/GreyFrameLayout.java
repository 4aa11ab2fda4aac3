/*
 * A FrameLayout that hands itself to the shared GreyManager from every constructor, so it is drawn
 * in greyscale whenever the grey-style test is on at construction time.
 */
package com.calbedor.mainlib.business.greystyle;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 公用控件 - 自定义灰色模式FrameLayout 灰色模式
 */

public class GreyFrameLayout extends FrameLayout {

    public GreyFrameLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public GreyFrameLayout(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GreyFrameLayout(@NonNull Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This layout's own layer is set only here, once per instance, so a later change in the test
     * value does not re-grey or restore it directly.
     */
    private void init() {
        GreyManager.getInstance().changeStyle(this);
    }
}
