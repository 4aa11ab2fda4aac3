/*
 * A scalable image view that only adds constructors on top of AHScaleImageView; mContext is set
 * only by the three-argument constructor, and the other two leave it null.
 */
package com.calbedor.mainlib.business.reactnative.view.scaleImageView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.imageview.AHScaleImageView;

public class AHRNScaleImageView extends AHScaleImageView {
    static final String TAG = "AHRNScaleImageView";
    private Context mContext;

    public AHRNScaleImageView(Context context) {
        this(context, null);
    }

    public AHRNScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHRNScaleImageView(Context context, @Nullable AttributeSet attrs, Context context1) {
        super(context, attrs);
        this.mContext = context1;
    }


}
