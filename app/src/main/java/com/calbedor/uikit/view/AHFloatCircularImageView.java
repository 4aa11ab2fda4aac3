package com.calbedor.uikit.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;

/**
 * The round icon of a floating ball.
 */
public class AHFloatCircularImageView extends AHCircularImageView {

    public AHFloatCircularImageView(Context context) {
        super(context);
    }

    public AHFloatCircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHFloatCircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
