/*
 * Draggable image that slides horizontally by changing its left margin, clamped between limits
 * that its parent sets with setXScrollLimit. Each move event shifts it by how far the finger's raw
 * x has changed since the previous event. It then reports the clamped margin relative to the left
 * limit, and a release or cancel reports completion. Its layout params must be MarginLayoutParams,
 * because changeLayoutParams and resetLayoutParams cast to that type.
 */
package com.calbedor.video.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.commontools.android.ScreenUtils;

/**
 * 缩略图滑动块
 */
public class ThumbnailIndicator extends ImageView implements View.OnTouchListener {

    //控件移动限制
    private int mLeftLimit, mRightLimit;
    //记录手指在屏幕上的横坐标
    private float mStartX;
    private OnPositionChangedListener mOnPositionChangedListener;
    private int mScreenWidth;

    public ThumbnailIndicator(Context context) {
        super(context);
        initView(context);
    }

    public ThumbnailIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ThumbnailIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mScreenWidth = ScreenUtils.getScreenWidth(context);
        setOnTouchListener(this);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener onPositionChangedListener) {
        mOnPositionChangedListener = onPositionChangedListener;
    }

    /**
     * startX is the clamped left margin minus the left limit, measured in pixels from the start of
     * the allowed range.
     */
    public interface OnPositionChangedListener {
        void onPositionChanged(float startX);

        void onChangeComplete();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int eventId = motionEvent.getAction();
        int result;
        switch (eventId) {
            case MotionEvent.ACTION_DOWN:
                mStartX = motionEvent.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measures each step from the previous event, since mStartX is advanced right
                // after. The int cast drops each step's fraction, and that fraction is not carried
                // over to the next event.
                float dx = motionEvent.getRawX() - mStartX;
                mStartX = motionEvent.getRawX();
                result = changeLayoutParams((int) dx);
                if (mOnPositionChangedListener != null) {
                    mOnPositionChangedListener.onPositionChanged(result - mLeftLimit);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOnPositionChangedListener != null) {
                    mOnPositionChangedListener.onChangeComplete();
                }
                mStartX = 0;
                break;
            default:
                // Any other action, such as an extra pointer going down, moves the reference x so
                // that the next move is measured from here.
                mStartX = motionEvent.getRawX();
                break;
        }
        return true;
    }

    public int getXScrollLeftLimit() {
        return mLeftLimit;
    }

    public void setXScrollLimit(int leftLimit, int rightLimit) {
        mLeftLimit = leftLimit;
        mRightLimit = rightLimit;

    }

    /**
     * Shifts the margin by dx and keeps the view inside the limits. For example, with limits 0 and
     * 1000 and a width of 125, a margin of 950 becomes 875 and a margin of -20 becomes 0. Returns
     * the resulting margin, and callers use it to compute progress.
     */
    public int changeLayoutParams(int dx) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.leftMargin += dx;
        if (layoutParams.leftMargin < mLeftLimit) {
            layoutParams.leftMargin = mLeftLimit;
        } else if (layoutParams.leftMargin + getWidth() > mRightLimit) {
            layoutParams.leftMargin = mRightLimit - getWidth();
        }
        setLayoutParams(layoutParams);
        return layoutParams.leftMargin;
    }

    /**
     * Moves the view back to margin zero whatever the left limit is; no listener is notified.
     */
    public void resetLayoutParams() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.leftMargin = 0;
        setLayoutParams(layoutParams);
    }
}
