package com.calbedor.video.editor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 裁剪区间选择：覆盖在缩略图条上，左右两个把手之间为选中区间（宽度与时长成正比），
 * 拖动把手改变起止，拖动中间平移区间，松手时通知新的起止时间（毫秒）。
 */
public class RangeSliderViewContainer extends FrameLayout {

    public interface OnDurationChangeListener {
        void onDurationChange(long startTimeUs, long endTimeUs);
    }

    private static final long MIN_DURATION_MS = 1000;

    private final View mStartView;
    private final View mEndView;
    private final View mMiddleView;
    private final TextView mTimesText;
    private final int mHandleWidth;

    private OnDurationChangeListener mDurationChangeListener;
    private int mThumbsWidth;
    private long mTotalDurationMs;
    private long mMaxDurationMs;
    private long mStartTimeMs;
    private long mDurationMs;
    private int mMiddleWidth;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_START = 1;
    private static final int DRAG_END = 2;
    private static final int DRAG_MIDDLE = 3;
    private int mDragging = DRAG_NONE;
    private float mLastX;

    public RangeSliderViewContainer(Context context) {
        this(context, null);
    }

    public RangeSliderViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSliderViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandleWidth = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
        mMiddleView = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(0x33FFFFFF);
        frame.setStroke(mHandleWidth / 4, Color.WHITE);
        mMiddleView.setBackground(frame);
        addView(mMiddleView, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        mStartView = new View(context);
        mStartView.setBackgroundColor(Color.WHITE);
        addView(mStartView, new LayoutParams(mHandleWidth, LayoutParams.MATCH_PARENT));
        mEndView = new View(context);
        mEndView.setBackgroundColor(Color.WHITE);
        addView(mEndView, new LayoutParams(mHandleWidth, LayoutParams.MATCH_PARENT));
        mTimesText = new TextView(context);
        mTimesText.setTextColor(Color.WHITE);
        mTimesText.setShadowLayer(2, 0, 0, Color.BLACK);
        addView(mTimesText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setDurationChangeListener(OnDurationChangeListener listener) {
        mDurationChangeListener = listener;
    }

    /**
     * 缩略图条的总宽度（像素），对应视频总时长
     */
    public void setThumbsWidth(int thumbsWidth) {
        mThumbsWidth = thumbsWidth;
    }

    public void setTotalDurationMs(long totalDurationMs) {
        mTotalDurationMs = totalDurationMs;
        if (mMaxDurationMs <= 0) {
            mMaxDurationMs = totalDurationMs;
        }
    }

    public void setMaxDuration(long maxDurationMs) {
        mMaxDurationMs = maxDurationMs;
    }

    public void setStartTimeMs(long startTimeMs) {
        mStartTimeMs = startTimeMs;
    }

    public void setDuration(long durationMs) {
        mDurationMs = durationMs;
    }

    public long getDuration() {
        return mDurationMs;
    }

    /**
     * 起始时间，单位毫秒
     */
    public long getStartTimeUs() {
        return mStartTimeMs;
    }

    public long getmEndTimeMs() {
        return mStartTimeMs + mDurationMs;
    }

    /**
     * 显示选中的秒数
     */
    public void setTimes(int seconds) {
        mTimesText.setText(seconds + "s");
    }

    public int getMiddleWidth() {
        return mMiddleWidth;
    }

    /**
     * 由当前时长计算选中区间的宽度
     */
    public void setMiddleWidth() {
        setMiddleWidthInSpeed(timeToPx(mDurationMs));
    }

    /**
     * 直接给出选中区间的宽度（恢复上次确认的区间）
     */
    public void setMiddleWidthInSpeed(int width) {
        mMiddleWidth = Math.max(0, Math.min(width, mThumbsWidth - timeToPx(mStartTimeMs)));
        layoutRange();
    }

    /**
     * 把左把手放到起始时间对应的位置
     */
    public void changeStartViewLayoutParams() {
        layoutRange();
    }

    private int timeToPx(long timeMs) {
        return mTotalDurationMs <= 0 ? 0 : (int) (timeMs * mThumbsWidth / mTotalDurationMs);
    }

    private long pxToTime(float px) {
        return mThumbsWidth <= 0 ? 0 : (long) (px * mTotalDurationMs / mThumbsWidth);
    }

    private void layoutRange() {
        int left = timeToPx(mStartTimeMs);
        setLeftAndWidth(mMiddleView, left, mMiddleWidth);
        setLeftAndWidth(mStartView, left - mHandleWidth / 2, mHandleWidth);
        setLeftAndWidth(mEndView, left + mMiddleWidth - mHandleWidth / 2, mHandleWidth);
    }

    private static void setLeftAndWidth(View view, int left, int width) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.leftMargin = left;
        lp.width = width;
        view.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mThumbsWidth <= 0 || mTotalDurationMs <= 0) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int left = timeToPx(mStartTimeMs);
                int right = left + mMiddleWidth;
                if (Math.abs(x - left) <= mHandleWidth) {
                    mDragging = DRAG_START;
                } else if (Math.abs(x - right) <= mHandleWidth) {
                    mDragging = DRAG_END;
                } else if (x > left && x < right) {
                    mDragging = DRAG_MIDDLE;
                } else {
                    return false;
                }
                mLastX = x;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                moveBy(pxToTime(x - mLastX));
                mLastX = x;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging != DRAG_NONE) {
                    mDragging = DRAG_NONE;
                    if (mDurationChangeListener != null) {
                        mDurationChangeListener.onDurationChange(getStartTimeUs(), getmEndTimeMs());
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 按拖动的把手移动区间：起点不小于0，终点不超过总时长，时长在1秒与最大时长之间
     */
    private void moveBy(long deltaMs) {
        long start = mStartTimeMs;
        long end = mStartTimeMs + mDurationMs;
        long max = mMaxDurationMs > 0 ? Math.min(mMaxDurationMs, mTotalDurationMs) : mTotalDurationMs;
        long min = Math.min(MIN_DURATION_MS, max);
        if (mDragging == DRAG_START) {
            start = Math.max(0, Math.max(end - max, Math.min(start + deltaMs, end - min)));
        } else if (mDragging == DRAG_END) {
            end = Math.min(mTotalDurationMs, Math.min(start + max, Math.max(end + deltaMs, start + min)));
        } else if (mDragging == DRAG_MIDDLE) {
            long shift = Math.max(-start, Math.min(deltaMs, mTotalDurationMs - end));
            start += shift;
            end += shift;
        }
        mStartTimeMs = start;
        mDurationMs = end - start;
        setTimes((int) (mDurationMs / 1000));
        setMiddleWidth();
    }
}
