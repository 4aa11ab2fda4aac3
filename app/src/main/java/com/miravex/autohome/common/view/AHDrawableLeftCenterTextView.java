package com.miravex.autohome.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text view whose left drawable and text are drawn together in the middle of the view.
 */
public class AHDrawableLeftCenterTextView extends AHDrawableCenterTextView {

    public AHDrawableLeftCenterTextView(Context context) {
        super(context);
    }

    public AHDrawableLeftCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHDrawableLeftCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
