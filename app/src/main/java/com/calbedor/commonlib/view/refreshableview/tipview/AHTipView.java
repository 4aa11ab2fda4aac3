/*
 * A tip view that adds nothing to its UI-kit base; the shorter constructors chain down to the
 * three-argument one with a null attribute set and -1 as the style.
 */
package com.calbedor.commonlib.view.refreshableview.tipview;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.uikit.tipview.AHUITipView;

/**
 * 基础的TipView
 * 
 */
public class AHTipView extends AHUITipView {

    public AHTipView(Context context) {
        this(context, null);
    }

    public AHTipView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AHTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
