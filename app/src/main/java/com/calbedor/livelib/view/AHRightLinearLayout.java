/*
 * A LinearLayout used as the right-side container in AHExtendedLiveView, which switches its
 * visibility and its children.
 */
package com.calbedor.livelib.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AHRightLinearLayout extends LinearLayout {

    public AHRightLinearLayout(Context context) {
        super(context);
    }

    public AHRightLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AHRightLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes the value straight to LinearLayout, so visibility behaves as in the base class.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
