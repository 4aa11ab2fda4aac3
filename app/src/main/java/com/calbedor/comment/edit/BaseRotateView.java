/*
 * Sizes a FrameLayout to fit a bitmap's aspect ratio inside the space its parent offers, once a
 * subclass has filled in the bitmap size. The measured size is kept and written back into the
 * layout params on each layout, so later measure passes receive it as the parent's constraint.
 */
package com.calbedor.comment.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BaseRotateView extends FrameLayout {
    int mLayoutWidth;
    int mLayoutHeight;
    /**
     * While both entries are zero there is no image yet, and onMeasure simply takes the spec
     * sizes.
     */
    int[] mBitmapSize = new int[]{0, 0};//保存的是当前bitmap的原始大小。(高,宽)


    public BaseRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRotateView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // FrameLayout measures the children with the incoming specs; only this view's own measured
        // size is overridden below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mBitmapSize[0] * mBitmapSize[1] != 0) {
            if (height == 0) height = mBitmapSize[0];
            // Each rate is the scale needed to fit that side, or infinity when the side already
            // fits, and the smaller rate wins. Example: a bitmap 2000 high and 1000 wide inside
            // 1080x1500 gives xRate infinity and yRate 0.75, so the result is 750 wide by 1500
            // high.
            double xRate = width < mBitmapSize[1] ? (double) width / (double) mBitmapSize[1]
                    : Double.POSITIVE_INFINITY;
            double yRate = height < mBitmapSize[0] ? (double) height / (double) mBitmapSize[0]
                    : Double.POSITIVE_INFINITY;
            final int resultWidth;
            final int resultHeight;
            if (xRate == Double.POSITIVE_INFINITY && yRate == Double.POSITIVE_INFINITY) {
                resultWidth = mBitmapSize[1];
                resultHeight = mBitmapSize[0];
            } else {
                if (xRate <= yRate) {
                    resultWidth = width;
                    resultHeight = (int) (xRate * (double) mBitmapSize[0]);
                } else {
                    resultWidth = (int) (yRate * (double) mBitmapSize[1]);
                    resultHeight = height;
                }
            }

            int widthRet = getOnMeasureSpec(widthMode, width, resultWidth);
            int heightRet = getOnMeasureSpec(heightMode, height, resultHeight);
            mLayoutWidth = widthRet;
            mLayoutHeight = heightRet;
            setMeasuredDimension(mLayoutWidth, mLayoutHeight);
        } else
            setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY forces the parent's size, AT_MOST caps the fitted size, and UNSPECIFIED keeps the
     * fitted size.
     */
    private static int getOnMeasureSpec(int mode, int size, int result) {
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(result, size);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both stay zero until a bitmap has been measured, so before then the params from XML are
        // left alone.
        if (mLayoutWidth > 0 && mLayoutHeight > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = mLayoutWidth;
            params.height = mLayoutHeight;
            setLayoutParams(params);
        }
    }

}
