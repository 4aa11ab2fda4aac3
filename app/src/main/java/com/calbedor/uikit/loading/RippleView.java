/*
 * Draws concentric ellipses that grow outward and fade, centred horizontally and shifted down by
 * mOffset. While mRunning is true, each onDraw draws every ripple, widens it by 3 px and lowers
 * its alpha, and drops it once it passes half of mMaxWidth. It then adds a fresh ripple when the
 * newest one passes mSpacing and schedules the next frame 25 ms later. start and stop only flip
 * the flag and post a redraw. mScaleRate shrinks the drawn sizes and the offset.
 */
package com.calbedor.uikit.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.uikit.R;
import com.calbedor.commonlib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RippleView extends View {

    private int WIDTH_HEIGHT;

    private Context mContext;

    private int mCenterX;
    private int mCenterY;
    /**
     * Vertical shift of the ellipse centre below the view's centre. It is recomputed from
     * mInitOffset on each layout.
     */
    private int mOffset;
    private int mSpacing;
    private int mMaxWidth;
    /**
     * Ratio of an ellipse's half-height to its half-width. The default of 0.4 gives flat ellipses.
     */
    private float mRate;

    /**
     * Ordered oldest first, so the last element is the newest ripple, which the spacing check
     * reads.
     */
    private List<Ripple> mRipples;
    private Paint mPaint;
    private boolean mRunning = false;

    private int mInitOffset;

    private float mScaleRate = 1f;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }



    private void init(Context context, AttributeSet attrs) {
        // 初始化参数值
        mContext = getContext();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        int defaultColor = ContextCompat.getColor(context, R.color.ahpic_color09);
        int color = ta.getColor(R.styleable.RippleView_ripple_Color, defaultColor);
        mSpacing = ta.getDimensionPixelSize(R.styleable.RippleView_ripple_Spacing, ScreenUtils.dpToPxInt(context, 10));
        mInitOffset = ta.getDimensionPixelSize(R.styleable.RippleView_ripple_Offset, ScreenUtils.dpToPxInt(context, 18));
        mOffset = mInitOffset;
        mMaxWidth = ta.getDimensionPixelSize(R.styleable.RippleView_ripple_MaxWidth, ScreenUtils.dpToPxInt(context, 100));
        mRate = ta.getFloat(R.styleable.RippleView_ripple_Rate, 0.4f);
        // Defaults to true, so the draw loop runs on the first onDraw without any call to start().
        mRunning = ta.getBoolean(R.styleable.RippleView_ripple_AutoRunning,true);
        ta.recycle();

        WIDTH_HEIGHT = ScreenUtils.dpToPxInt(mContext, 215);

        mRipples = new ArrayList<>();
        // 第一个波纹
        Ripple ripple = new Ripple(0, 255);
        mRipples.add(ripple);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is not multiplied by mScaleRate, so lines keep the same thickness after
        // scaling.
        mPaint.setStrokeWidth(ScreenUtils.dpToPx(context, 1.5f));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);

        setBackgroundColor(Color.TRANSPARENT);
    }

    public void start(){
        mRunning = true;
        // postInvalidate may be called from any thread. The onDraw it triggers restarts the 25 ms
        // loop.
        postInvalidate();
    }

    public void stop(){
        mRunning = false;
        // The next onDraw draws nothing and schedules no further frame, so the ripples disappear.
        // The list keeps its state, so start() resumes from the same widths.
        postInvalidate();
    }

    public void setScaleRate(float rate) {
        // Drawn sizes change on the next frame, but mOffset changes only on the next onLayout.
        mScaleRate = rate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int vw = getWidth();
        int vh = getHeight();

        // With a nonzero height, vh cancels out and the offset is mInitOffset * mScaleRate, for
        // example 54 * 0.5 = 27. With a height of 0, the float division gives NaN and the int cast
        // gives an offset of 0.
        mOffset = (int)(mInitOffset * (mScaleRate * vh / vh));

        // 中心点
        mCenterX = vw / 2;
        mCenterY = vh / 2;
    }



    @Override
    protected void onDraw(Canvas canvas) {

        if (mRunning) {
            drawOval(canvas);

            // A 25 ms delay gives about 40 frames per second. Once mRunning is false, no next
            // frame is scheduled and the loop ends.
            postInvalidateDelayed(25);
        }
    }

    private void drawOval(Canvas canvas) {
        Iterator<Ripple> iterator = mRipples.iterator();
        while(iterator.hasNext()){
            Ripple ripple = iterator.next();
            mPaint.setAlpha(ripple.alpha);

            // For width 30, scale 1 and rate 0.4, the half-height is 12. The ellipse is then 60
            // wide and 24 tall around (mCenterX, mCenterY + mOffset).
            int h = (int)(ripple.width * mScaleRate * mRate);
            float b = ripple.width * mScaleRate;
            canvas.drawOval(new RectF(mCenterX - b, mCenterY + mOffset - h,mCenterX + b, mCenterY + mOffset + h), mPaint);

            if(ripple.width > mMaxWidth /2 ) {
                iterator.remove();
            } else {
                ripple.alpha = (int) (255 - ripple.width * 255 / (mMaxWidth / 2.0));
                // At 3 px per 25 ms frame, ripples grow 120 px per second whatever the density.
                ripple.width = ripple.width + 3;
            }
        }

        // If mSpacing is at least half of mMaxWidth, the only ripple is removed before it passes
        // the spacing and the list empties. This guard then avoids get(-1), and no further ripples
        // are added.
        if(mRipples.size() > 0) {
            // 每次要最后一个大于某个半径(间隔)的时候再添加一个圆
            if(mRipples.get(mRipples.size() - 1).width > mSpacing){
                Ripple item = new Ripple(0, 255);
                mRipples.add(item);
            }
        }
    }


    /**
     * width is the unscaled half-width in pixels, and alpha is the paint alpha from 0 to 255.
     */
    class Ripple {
        int width;
        int alpha;
        Ripple(int width, int alpha) {
            this.width = width;
            this.alpha = alpha;
        }
    }


}
