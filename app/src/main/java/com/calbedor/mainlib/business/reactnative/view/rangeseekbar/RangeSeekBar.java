package com.calbedor.mainlib.business.reactnative.view.rangeseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with one thumb (seekBarMode 1) or two (mode 2) over the range min..max, kept at least
 * reserveValue apart. With cellMode 1 and a text array the thumbs stop on the marks, whose texts
 * are drawn under the line. A hint (the thumb's description, or its value) shows above a thumb:
 * never in hint mode 1, always in mode 3, else while it is dragged.
 */
public class RangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

        void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

        void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
    }

    private static final int HINT_MODE_ALWAYS_HIDE = 1;
    private static final int HINT_MODE_ALWAYS_SHOW = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();

    private float mMin = 0;
    private float mMax = 100;
    private float mReserve = 0;
    private float mLeftValue = 0;
    private float mRightValue = 100;
    private int mSeekBarMode = 2;
    private int mCellMode = 0;
    private int mProgressHintMode = 0;
    private boolean mShowLeftHint = true;
    private boolean mShowRightHint = true;
    private String mLeftDescription;
    private String mRightDescription;

    private int mColorLineEdge = Color.parseColor("#D7D7D7");
    private int mColorLineSelected = Color.parseColor("#3E87F6");
    private int mSeekBarHeight;
    private int mThumbSize;
    private Bitmap mThumbBitmap;
    private Drawable mHintBg;
    private int mTextPadding;
    private CharSequence[] mTextArray;
    private int mScaleTextSize;
    private int mScaleTextColor = Color.GRAY;
    private int mScheduleTextSize;
    private int mScheduleTextColor = Color.DKGRAY;

    private OnRangeChangedListener mListener;
    // 0 none, 1 left thumb, 2 right thumb
    private int mTouching;

    public RangeSeekBar(Context context) {
        super(context);
        mSeekBarHeight = dp2px(2);
        mThumbSize = dp2px(26);
        mTextPadding = dp2px(5);
        mScaleTextSize = dp2px(12);
        mScheduleTextSize = dp2px(14);
    }

    public int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    public void setSeekBarMode(int seekBarMode) {
        mSeekBarMode = seekBarMode;
        invalidate();
    }

    public int getSeekBarMode() {
        return mSeekBarMode;
    }

    public void setCellMode(int cellMode) {
        mCellMode = cellMode;
    }

    public void setProgressHintMode(int progressHintMode) {
        mProgressHintMode = progressHintMode;
        invalidate();
    }

    public void setShowLeftHint(boolean show) {
        mShowLeftHint = show;
        invalidate();
    }

    public void setShowRightHint(boolean show) {
        mShowRightHint = show;
        invalidate();
    }

    public void setProgressHintBGId(int resId) {
        mHintBg = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setThumbResId(int resId) {
        mThumbBitmap = resId == 0 ? null : BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setThumbResBitmap(Bitmap bitmap) {
        mThumbBitmap = bitmap;
        invalidate();
    }

    public void setThumbSize(int thumbSize) {
        mThumbSize = thumbSize;
        requestLayout();
    }

    public void setLineColor(int colorLineEdge, int colorLineSelected) {
        mColorLineEdge = colorLineEdge;
        mColorLineSelected = colorLineSelected;
        invalidate();
    }

    public int getColorLineEdge() {
        return mColorLineEdge;
    }

    public int getColorLineSelected() {
        return mColorLineSelected;
    }

    public void setSeekBarHeight(int seekBarHeight) {
        mSeekBarHeight = seekBarHeight;
        invalidate();
    }

    public void setTextArray(CharSequence[] textArray) {
        mTextArray = textArray;
        requestLayout();
    }

    public void setTextPadding(int textPadding) {
        mTextPadding = textPadding;
        requestLayout();
    }

    public void setScaleTextSize(int size) {
        mScaleTextSize = size;
        requestLayout();
    }

    public void setScaleTextColor(int color) {
        mScaleTextColor = color;
        invalidate();
    }

    public void setScheduleTextSize(int size) {
        mScheduleTextSize = size;
        requestLayout();
    }

    public void setScheduleTextColor(int color) {
        mScheduleTextColor = color;
        invalidate();
    }

    public void setProgressDescription(String description) {
        mLeftDescription = description;
        mRightDescription = description;
        invalidate();
    }

    public void setLeftProgressDescription(String description) {
        mLeftDescription = description;
        invalidate();
    }

    public void setRightProgressDescription(String description) {
        mRightDescription = description;
        invalidate();
    }

    public void setRange(float min, float max) {
        if (max <= min) {
            return;
        }
        mMin = min;
        mMax = max;
        setValue(mLeftValue, mRightValue);
    }

    public void setReserveValue(float reserve) {
        mReserve = Math.max(0, Math.min(reserve, mMax - mMin));
    }

    public float getReserveValue() {
        return mReserve;
    }

    public float getMin() {
        return mMin;
    }

    public float getMax() {
        return mMax;
    }

    /**
     * Moves the thumbs; in single mode only the left value counts. Values are kept in the range
     * and reserveValue apart.
     */
    public void setValue(float leftValue, float rightValue) {
        mLeftValue = clamp(leftValue, mMin, mMax);
        if (isSingle()) {
            mRightValue = mLeftValue;
        } else {
            mRightValue = clamp(rightValue, mMin, mMax);
            if (mRightValue - mLeftValue < mReserve) {
                mRightValue = Math.min(mMax, mLeftValue + mReserve);
                mLeftValue = mRightValue - mReserve;
            }
        }
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeftValue, mRightValue, false);
        }
    }

    private boolean isSingle() {
        return mSeekBarMode == 1;
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    private int hintHeight() {
        return mScheduleTextSize + 2 * mTextPadding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getPaddingTop() + hintHeight() + mThumbSize + getPaddingBottom();
        if (mTextArray != null && mTextArray.length > 0) {
            height += mTextPadding + mScaleTextSize;
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float lineLeft() {
        return getPaddingLeft() + mThumbSize / 2f;
    }

    private float lineRight() {
        return getWidth() - getPaddingRight() - mThumbSize / 2f;
    }

    private float lineCenterY() {
        return getPaddingTop() + hintHeight() + mThumbSize / 2f;
    }

    protected float valueToX(float value) {
        return lineLeft() + (lineRight() - lineLeft()) * (value - mMin) / (mMax - mMin);
    }

    protected float xToValue(float x) {
        float width = lineRight() - lineLeft();
        float value = width <= 0 ? mMin : mMin + (mMax - mMin) * (x - lineLeft()) / width;
        value = clamp(value, mMin, mMax);
        if (mCellMode == 1 && mTextArray != null && mTextArray.length > 1) {
            float step = (mMax - mMin) / (mTextArray.length - 1);
            value = mMin + Math.round((value - mMin) / step) * step;
        }
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = lineCenterY();
        float half = mSeekBarHeight / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColorLineEdge);
        mLineRect.set(lineLeft(), cy - half, lineRight(), cy + half);
        canvas.drawRoundRect(mLineRect, half, half, mPaint);
        float leftX = valueToX(mLeftValue);
        float rightX = valueToX(mRightValue);
        mPaint.setColor(mColorLineSelected);
        mLineRect.set(isSingle() ? lineLeft() : leftX, cy - half, isSingle() ? leftX : rightX, cy + half);
        canvas.drawRect(mLineRect, mPaint);

        if (mTextArray != null && mTextArray.length > 0) {
            mPaint.setColor(mScaleTextColor);
            mPaint.setTextSize(mScaleTextSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            float textY = cy + mThumbSize / 2f + mTextPadding + mScaleTextSize;
            for (int i = 0; i < mTextArray.length; i++) {
                float x = mTextArray.length == 1 ? lineLeft()
                        : lineLeft() + (lineRight() - lineLeft()) * i / (mTextArray.length - 1);
                canvas.drawText(String.valueOf(mTextArray[i]), x, textY, mPaint);
            }
        }

        drawThumb(canvas, leftX, cy, mShowLeftHint, mLeftDescription, mLeftValue, mTouching == 1);
        if (!isSingle()) {
            drawThumb(canvas, rightX, cy, mShowRightHint, mRightDescription, mRightValue, mTouching == 2);
        }
    }

    private void drawThumb(Canvas canvas, float x, float cy, boolean showHint, String description, float value,
                           boolean touching) {
        float r = mThumbSize / 2f;
        if (mThumbBitmap != null) {
            canvas.drawBitmap(mThumbBitmap, null, new RectF(x - r, cy - r, x + r, cy + r), null);
        } else {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, cy, r, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mColorLineSelected);
            canvas.drawCircle(x, cy, r - 1, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
        boolean visible = mProgressHintMode == HINT_MODE_ALWAYS_SHOW
                || (mProgressHintMode != HINT_MODE_ALWAYS_HIDE && touching);
        if (!showHint || !visible) {
            return;
        }
        String text = TextUtils.isEmpty(description) ? String.valueOf((int) value) : description;
        mPaint.setTextSize(mScheduleTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        float textWidth = mPaint.measureText(text);
        float top = cy - r - hintHeight();
        if (mHintBg != null) {
            mHintBg.setBounds(new Rect((int) (x - textWidth / 2 - mTextPadding), (int) top,
                    (int) (x + textWidth / 2 + mTextPadding), (int) (cy - r)));
            mHintBg.draw(canvas);
        }
        mPaint.setColor(mScheduleTextColor);
        canvas.drawText(text, x, top + mTextPadding + mScheduleTextSize * 0.85f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isSingle()) {
                    mTouching = 1;
                } else {
                    float toLeft = Math.abs(x - valueToX(mLeftValue));
                    float toRight = Math.abs(x - valueToX(mRightValue));
                    mTouching = toLeft < toRight || (toLeft == toRight && x < valueToX(mLeftValue)) ? 1 : 2;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, mTouching == 1);
                }
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouching != 0) {
                    moveTo(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouching != 0) {
                    boolean isLeft = mTouching == 1;
                    mTouching = 0;
                    invalidate();
                    if (mListener != null) {
                        mListener.onStopTrackingTouch(this, isLeft);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float value = xToValue(x);
        if (isSingle()) {
            mLeftValue = value;
            mRightValue = value;
        } else if (mTouching == 1) {
            mLeftValue = Math.max(mMin, Math.min(value, mRightValue - mReserve));
        } else {
            mRightValue = Math.min(mMax, Math.max(value, mLeftValue + mReserve));
        }
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeftValue, mRightValue, true);
        }
    }
}
