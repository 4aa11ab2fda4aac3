package com.calbedor.uikit.picture.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of commonlib that keeps its touches, for the picture pages of this library.
 */
public class FixedTouchRecycleView extends com.calbedor.commonlib.view.recyclerview.FixedTouchRecycleView {

    public FixedTouchRecycleView(Context context) {
        super(context);
    }

    public FixedTouchRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedTouchRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
