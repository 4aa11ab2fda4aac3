package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of star images showing a rating of 0 to starCount, in whole or (with halfStar) half
 * steps. When clickable, tapping or dragging over the stars sets the rating and tells the
 * OnRatingChangeListener.
 */
public class AHRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private int mStarCount = 5;
    private float mStar;
    private boolean mHalfStar;
    private boolean mClickable = true;
    private float mStarImageWidth;
    private float mStarImageHeight;
    private float mImagePadding;
    private Drawable mStarEmptyDrawable;
    private Drawable mStarFillDrawable;
    private Drawable mStarHalfDrawable;
    private OnRatingChangeListener mOnRatingChangeListener;

    public AHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        mStarImageWidth = 20 * density;
        mStarImageHeight = 20 * density;
        mImagePadding = 4 * density;
        rebuild();
    }

    public void setStarEmptyDrawable(Drawable drawable) {
        mStarEmptyDrawable = drawable;
        refresh();
    }

    public void setStarFillDrawable(Drawable drawable) {
        mStarFillDrawable = drawable;
        refresh();
    }

    public void setStarHalfDrawable(Drawable drawable) {
        mStarHalfDrawable = drawable;
        refresh();
    }

    public void setStarImageWidth(float width) {
        mStarImageWidth = width;
        rebuild();
    }

    public void setStarImageHeight(float height) {
        mStarImageHeight = height;
        rebuild();
    }

    /** Space between two stars, in pixels. */
    public void setImagePadding(float padding) {
        mImagePadding = padding;
        rebuild();
    }

    /** Whether ratings go in half steps; otherwise they are rounded up to whole stars. */
    public void halfStar(boolean halfStar) {
        mHalfStar = halfStar;
        setStar(mStar);
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setStarCount(int starCount) {
        mStarCount = Math.max(0, starCount);
        rebuild();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mOnRatingChangeListener = listener;
    }

    /** Shows the rating, kept within 0 and starCount; the listener is not told. */
    public void setStar(float star) {
        mStar = snap(star);
        refresh();
    }

    public float getStar() {
        return mStar;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mClickable || mStarCount == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            float step = mStarImageWidth + mImagePadding;
            float x = event.getX() - getPaddingLeft();
            float rating = step <= 0 ? 0 : (x + mImagePadding / 2) / step;
            float snapped = snap(rating);
            if (snapped != mStar) {
                mStar = snapped;
                refresh();
                if (mOnRatingChangeListener != null) {
                    mOnRatingChangeListener.onRatingChange(mStar);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private float snap(float star) {
        float value = Math.max(0, Math.min(mStarCount, star));
        if (mHalfStar) {
            return (float) (Math.ceil(value * 2) / 2.0);
        }
        return (float) Math.ceil(value);
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < mStarCount; i++) {
            ImageView star = new ImageView(getContext());
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams params = new LayoutParams(Math.round(mStarImageWidth), Math.round(mStarImageHeight));
            params.leftMargin = i == 0 ? 0 : Math.round(mImagePadding);
            addView(star, params);
        }
        mStar = snap(mStar);
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ImageView)) {
                continue;
            }
            Drawable drawable;
            if (i + 1 <= mStar) {
                drawable = mStarFillDrawable;
            } else if (i < mStar && mStarHalfDrawable != null) {
                drawable = mStarHalfDrawable;
            } else {
                drawable = mStarEmptyDrawable;
            }
            ((ImageView) child).setImageDrawable(drawable);
        }
    }
}
