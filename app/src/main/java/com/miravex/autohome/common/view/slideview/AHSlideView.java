package com.miravex.autohome.common.view.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A message row that slides sideways; its holder (MessageItemWithSlideView) keeps it.
 */
public class AHSlideView extends LinearLayout {

    public AHSlideView(Context context) {
        super(context);
    }

    public AHSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
