package com.miravex.autohome.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text view whose right drawable and text are drawn together in the middle of the view.
 */
public class AHDrawableRightCenterTextView extends AHDrawableCenterTextView {

    public AHDrawableRightCenterTextView(Context context) {
        super(context);
    }

    public AHDrawableRightCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHDrawableRightCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
