package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.imageview.AHPictureView;

/**
 * An AHPictureView whose height follows its width by a ratio (height = width × ratio) once the
 * width is fixed; a ratio of 0 or less measures normally.
 */
public class AHCustomRatioImageView_V2 extends AHPictureView {

    private float mRatio;

    public AHCustomRatioImageView_V2(Context context) {
        super(context);
    }

    public AHCustomRatioImageView_V2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHCustomRatioImageView_V2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** height / width; for example 0.5625 for 16:9. */
    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    public float getRatio() {
        return mRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * mRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
