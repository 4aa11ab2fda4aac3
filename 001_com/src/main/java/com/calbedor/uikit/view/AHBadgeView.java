package com.calbedor.uikit.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The badge of commonlib, for the views of this library.
 */
public class AHBadgeView extends com.calbedor.commonlib.view.AHBadgeView {

    public AHBadgeView(Context context) {
        super(context);
    }

    public AHBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
