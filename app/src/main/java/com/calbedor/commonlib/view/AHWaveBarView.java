/*
 * Draws a horizontally centred row of vertical bars whose tops jump to new random heights on each
 * redraw, producing a looping bar animation. Each onDraw call computes the bar layout from the
 * size recorded in onSizeChanged, paints the bars, and then calls start() unless stop() has paused
 * it. start() posts a delayed invalidate on a main-looper Handler, and that invalidate triggers
 * the next onDraw. Attaching to a window starts the loop and detaching stops it.
 */
package com.calbedor.commonlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;

import java.util.Random;

public class AHWaveBarView extends View {

    private Paint mPaint;
    private int mColor = Color.parseColor("#111E36");
    private int mDelayTime = 300;
    private int mViewWidth;
    private int mRectCount = 3;
    private float mMargin;
    private int mRectWidth;
    private int mRectHeight;
    private boolean isPaused;

    private float mLeftRight;
    private Random random = new Random();

    private Handler handler;

    public AHWaveBarView(Context context) {
        this(context, null);
    }

    public AHWaveBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHWaveBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mRectWidth = ScreenUtils.dpToPxInt(getContext(), 2.0F);
        mMargin = ScreenUtils.dpToPxInt(getContext(), 2.0F);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Centres the whole group; e.g. width 100, bar width 6, margin 6, 3 bars gives (100 - 18 -
        // 12) / 2 = 35 px of left offset.
        mLeftRight =
                ((mViewWidth) - mRectWidth * mRectCount - mMargin * (mRectCount - 1)) / 2;

        for (int i = 0; i < mRectCount; i++) {

            final int randomHeight = random.nextInt(100);
            // The product is divided as ints before widening, so the top lands between 0 and 99%
            // of the height; e.g. 50 * 45 / 100 = 22. Each bar therefore keeps at least a sliver
            // of height.
            final float realHeight = randomHeight * mRectHeight / 100;
            canvas.drawRect(mLeftRight + (mRectWidth + mMargin) * i, realHeight,
                    mLeftRight + (mRectWidth + mMargin) * i + mRectWidth, mRectHeight, mPaint);
        }
        // This is what keeps the animation going; after stop(), a draw does not schedule another
        // one.
        if (!isPaused) {
            start();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = getMeasuredWidth();
        mRectHeight = getMeasuredHeight();
        // setBarColor also applies mColor to the paint directly.
        mPaint.setColor(mColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    private Runnable mInvalidateRunnable = new Runnable() {

        @Override
        public void run() {
            invalidate();
        }
    };

    //schedule the next redraw
    public void start() {
        isPaused = false;
        // Removing first leaves at most one pending redraw, so repeated start() calls from attach
        // and onDraw do not stack up.
        handler.removeCallbacks(mInvalidateRunnable);
        handler.postDelayed(mInvalidateRunnable, mDelayTime);
    }

    //cancel pending redraws
    public void stop() {
        isPaused = true;
        handler.removeCallbacks(mInvalidateRunnable);
    }

    /**
     * Only delays posted by later start() calls use the new value; a redraw already queued keeps
     * its old delay.
     */
    public void setDelayTime(int millis) {
        this.mDelayTime = millis;
    }

    public void setBarColor(int color) {
        this.mColor = color;
        mPaint.setColor(color);
        invalidate();
    }
}
