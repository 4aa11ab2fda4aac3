/*
 * Adds no behaviour to its parent image view: the one- and two-argument constructors chain down to
 * the three-argument one, passing null attributes and a default style of 0.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.mainlib.common.view.AHCustomScaleImageView_V2;

/**
 * 按比例显示图片的控件
 */
public class EqualRatioImageView_V2 extends AHCustomScaleImageView_V2 {

    public EqualRatioImageView_V2(Context context) {
        this(context, null);
    }

    public EqualRatioImageView_V2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualRatioImageView_V2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
