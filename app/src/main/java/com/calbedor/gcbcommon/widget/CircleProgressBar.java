/*
 * Draws a countdown ring: a background bitmap with the remaining time and a fixed label, plus an
 * arc that shrinks from a full circle to nothing. When the countdown ends, it draws the open image
 * instead. setData resets the state and calls startTimer. startTimer cancels any earlier run, then
 * starts the arc animator and a one-second CountDownTimer. Each tick lowers mLeftTime, reformats
 * mTimeText and invalidates, and onDraw reads mTimeText, swapAngle and isTimeFinish. onMeasure
 * must run before the first onDraw, because the arc bounds are created there.
 */
package com.calbedor.gcbcommon.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.gcbcommon.R;
import com.calbedor.gcbcommon.util.DateUtil;

public class CircleProgressBar extends View {
    private Paint paint;
    private Paint mTextPaint;
    private RectF mCircleRectF;

    /**
     * Start value for the arc animator in degrees, where 360 is a full ring; setData resets it and
     * every animation frame overwrites it.
     */
    private int startAngle = 360;
    /**
     * Current sweep drawn by onDraw; stays 0 until the first animation frame.
     */
    private int swapAngle;
    private ValueAnimator valueAnimator;

    /**
     * Remaining seconds, lowered by one on each timer tick and formatted into mTimeText.
     */
    private long mLeftTime;
    private CountDownTimer countDownTimer;

    private String mTimeText;
    private String downText = "后开抢";
    private float mDownTextWidth;
    private Bitmap openImage;
    private Bitmap mBackImage;

    private float textSize;
    private float textWidth;
    private Context mContext;

    /**
     * Chooses what onDraw paints: the open image when true, otherwise the background, text and
     * arc.
     */
    private boolean isTimeFinish = false;
    private OnTimeFinishListener mOnTimeFinishListener;

    private float marginSize;
    private float backSize;
    private float sizePaddingSize;
    private float paddingSize;

    public CircleProgressBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    /**
     * Builds a 3dp outline-only arc paint and a 14dp text paint, and decodes both bitmaps once.
     * The label width is measured here because downText never changes.
     */
    public void init() {
        paint = new Paint();
        paint.setStrokeWidth(ScreenUtils.dpToPx(mContext, 3));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.color_FFC118));

        mTextPaint = new Paint();
        textSize = ScreenUtils.dpToPx(mContext, 14);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(getResources().getColor(R.color.color_white));

        openImage = AHBitmapFactory.decodeResource(getResources(), R.drawable.open_red_packet);
        mBackImage = AHBitmapFactory.decodeResource(getResources(), R.drawable.count_down_back);
        mDownTextWidth = mTextPaint.measureText(downText);

        marginSize = ScreenUtils.dpToPx(mContext, 19);
        backSize = ScreenUtils.dpToPx(mContext, 16);
        sizePaddingSize = ScreenUtils.dpToPx(mContext, 16);
        paddingSize = ScreenUtils.dpToPx(mContext, 7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The rect is built only on the first measure, and both right and bottom use the measured
        // width, so the bounds are square. For example, at density 1 with width 100, the rect is
        // (19, 19, 93, 93).
        if (mCircleRectF == null) {
            mCircleRectF = new RectF(marginSize, marginSize, getMeasuredWidth() - paddingSize, getMeasuredWidth() - paddingSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isTimeFinish) {
            canvas.drawBitmap(openImage, 0, 0, null);
        } else {
            canvas.drawBitmap(mBackImage, backSize, backSize, null);
            if (!TextUtils.isEmpty(mTimeText)) {
                textWidth = mTextPaint.measureText(mTimeText);
                // The time text is centred horizontally, then shifted right by half of
                // sizePaddingSize. For example, at density 1 with width 100 and text width 40, x =
                // (100 - 40 + 16) / 2 = 38.
                canvas.drawText(mTimeText, (getMeasuredWidth() - textWidth + sizePaddingSize) / 2, (getMeasuredHeight() - textSize + sizePaddingSize) / 2, mTextPaint);
                // The label's baseline sits at half the height plus one text size plus 5dp, which
                // places it under the time text.
                canvas.drawText(downText, (getMeasuredWidth() - mDownTextWidth + sizePaddingSize) / 2, (getMeasuredHeight() >> 1) + textSize + ScreenUtils.dpToPx(mContext, 5), mTextPaint);
            }
            // Android measures arc angles clockwise from three o'clock, so 270 is the top. The arc
            // sweeps clockwise by swapAngle and shrinks as the animator drives it from 360 to 0.
            canvas.drawArc(mCircleRectF, 270, swapAngle, false, paint);
        }

    }

    /**
     * totalTime is in seconds, since it is multiplied by 1000 later. With zero or a negative
     * value, the view switches to the finished state at once and the listener fires synchronously.
     */
    public void setData(long totalTime) {
        if (totalTime > 0) {
            isTimeFinish = false;
            startAngle = 360;
            mLeftTime = totalTime;
            // Filling the text before the first tick lets the first draw show the full time.
            calculateLeftTime();
            // startTimer also starts the arc animation
            startTimer(totalTime);
        } else {
            isTimeFinish = true;
            invalidate();
            if (mOnTimeFinishListener != null) {
                mOnTimeFinishListener.onTimeFinish();
            }
        }
    }

    private void calculateLeftTime() {

        mTimeText = DateUtil.secToTime(mLeftTime);
    }

    public void startAnimation(long totalTime) {
        // Animates from the current startAngle down to 0 over totalTime * 1000 ms. For example, 60
        // s gives 60000 ms, which averages 6 degrees per second; the default interpolator does not
        // change the angle at an even rate.
        valueAnimator = ObjectAnimator.ofInt(startAngle, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                swapAngle = (int) animation.getAnimatedValue();
                // Keeping startAngle equal to the current sweep means a later call without setData
                // continues from where the ring stopped.
                startAngle = swapAngle;
                invalidate();
            }
        });
        valueAnimator.setDuration(totalTime * 1000);
        valueAnimator.start();
    }

    public void startTimer(final long totalTime) {
        // Stops the previous timer and animator so that two runs never write to mLeftTime and
        // swapAngle at once.
        cancel();
        mLeftTime = totalTime;
        startAnimation(mLeftTime);
        countDownTimer = new CountDownTimer(totalTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    // Counts down by one per tick instead of reading millisUntilFinished; a start
                    // value of 10 shows 9 after the first tick.
                    mLeftTime = mLeftTime - 1;
                    calculateLeftTime();
                    CircleProgressBar.this.invalidate();
                } catch (Exception e) {
                }

            }

            @Override
            public void onFinish() {
                // Setting the flag makes the next onDraw paint the open image; the listener is
                // called afterwards.
                isTimeFinish = true;
                CircleProgressBar.this.invalidate();
                if (mOnTimeFinishListener != null) {
                    mOnTimeFinishListener.onTimeFinish();
                }
            }
        };
        countDownTimer.start();
    }

    public boolean isTimeEmpty(String text) {
        // Returns true only for the exact string "00".
        return "00".equals(text);
    }

    public boolean isTimeFinish() {
        return isTimeFinish;
    }

    public long getLeftTime() {
        return mLeftTime;
    }

    /**
     * Stops both the timer and the animator. CountDownTimer.cancel does not call onFinish, so the
     * listener is not notified and isTimeFinish stays unchanged.
     */
    public void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    public void setOnTimeFinishListener(OnTimeFinishListener onTimeFinishListener) {
        mOnTimeFinishListener = onTimeFinishListener;
    }

    /**
     * Fired both when setData gets a non-positive time and when the timer completes.
     */
    public interface OnTimeFinishListener {
        void onTimeFinish();
    }
}
