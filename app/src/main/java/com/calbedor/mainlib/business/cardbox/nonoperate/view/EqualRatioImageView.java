/*
 * Image view that adds nothing to its parent. Both shorter constructors chain down to the
 * three-argument one, which passes a default style of 0 to the parent.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.mainlib.common.view.AHCustomScaleImageView;

/**
 *
 * <p>Description: 等比缩放，主要用于直接显示图片原图</p>
 */
@Deprecated
public class EqualRatioImageView extends AHCustomScaleImageView {

    public EqualRatioImageView(Context context) {
        this(context, null);
    }

    public EqualRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
