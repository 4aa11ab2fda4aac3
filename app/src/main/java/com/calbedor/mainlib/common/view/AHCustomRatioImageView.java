package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.imageview.AHImageView;

/**
 * An AHImageView whose height follows its width by a ratio (height = width × ratio) once the
 * width is fixed; a ratio of 0 or less measures normally.
 */
public class AHCustomRatioImageView extends AHImageView {

    private float mRatio;

    public AHCustomRatioImageView(Context context) {
        super(context);
    }

    public AHCustomRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHCustomRatioImageView(Context context, AttributeSet attrs, int defStyle) {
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

    /** Shows a picture from the device's storage. */
    public void setLocalImagePath(String path) {
        if (path == null) {
            return;
        }
        setImageUrl(path.startsWith("file://") ? path : "file://" + path);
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
