/*
 * Draws ellipses that grow outward from a point below the view's center and fade as they grow,
 * like ripples. While running, each onDraw draws every ripple, advances its size and alpha, drops
 * ripples past half the maximum width and spawns a new one once the newest has grown past the
 * spacing. It then schedules the next frame. Sizes come from attributes, and a scale factor is
 * applied to both the ellipse width and the vertical offset.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RippleView extends View {
    private int mOffset;
    private int mSpacing;
    private int mMaxWidth;
    private int mInitOffset;
    private int WIDTH_HEIGHT;
    /**
     * Multiplies ripple half-widths when drawing and the offset at layout. A new value from
     * setScaleRate changes the drawing at the next frame but the offset only at the next layout.
     */
    private float mScaleRate = 1.0f;

    private  int mCenterX;
    private  int mCenterY;
    private boolean mRunning = false;

    /**
     * Height-to-width ratio of each ellipse, 0.4 by default.
     */
    private float mRate;

    private Context mContext;

    private Paint mPaint;
    private List<Ripple> mRipples;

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
        mContext = getContext();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        int color = array.getColor(R.styleable.RippleView_rippleColor, ContextCompat.getColor(context, R.color.color09));
        mSpacing = array.getDimensionPixelSize(R.styleable.RippleView_rippleSpacing, ScreenUtils.dpToPxInt(context, 10f));
        mOffset = array.getDimensionPixelSize(R.styleable.RippleView_rippleOffset, ScreenUtils.dpToPxInt(context, 18f));
        mInitOffset = mOffset;
        mMaxWidth = array.getDimensionPixelSize(R.styleable.RippleView_rippleMaxWidth, ScreenUtils.dpToPxInt(context, 100f));
        mRate = array.getFloat(R.styleable.RippleView_rippleRate, 0.4f);
        // Running is the default, so the animation begins at the first draw without a start call.
        mRunning = array.getBoolean(R.styleable.RippleView_rippleAutoRunning, true);
        array.recycle();

        WIDTH_HEIGHT = ScreenUtils.dpToPxInt(mContext, 215f);

        mRipples = new ArrayList<>();
        // The animation is seeded with one ripple of zero width at full opacity.
        Ripple ripple = new Ripple(0, 255);
        mRipples.add(ripple);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ScreenUtils.dpToPx(context, 1.5f));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        setBackgroundColor(0x00000000);
    }

    /**
     * 开始波纹动画
     */
    public void start(){
        mRunning = true;
        // postInvalidate lets start and stop be called from any thread.
        postInvalidate();
    }

    /**
     * 停止波纹动画
     */
    public void stop(){
        mRunning = false;
        // Once stopped, onDraw draws nothing and schedules no further frames; the ripple list is
        // kept, so start resumes where it left off.
        postInvalidate();
    }

    public void setScaleRate(float rate) {
        mScaleRate = rate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed,left,top,right,bottom);
        int width = getWidth();
        int height = getHeight();
        // With a nonzero height this reduces to mInitOffset * mScaleRate. With height 0 the float
        // division gives NaN, which casts to 0.
        mOffset = (int) (mInitOffset * ((mScaleRate * height) / height));
        mCenterX = width / 2;
        mCenterY = height / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRunning) {
            drawOval(canvas);
            // About 40 frames a second; the chain ends at the first draw after mRunning becomes
            // false.
            postInvalidateDelayed(25);
        }
    }

    private void drawOval(Canvas canvas) {
        Iterator<Ripple> rippleIterator = mRipples.iterator();
        while (rippleIterator.hasNext()) {
            Ripple ripple = rippleIterator.next();
            mPaint.setAlpha(ripple.alpha);
            // Vertical half-height of the ellipse. For width 40, scale 1 and rate 0.4, the
            // rectangle reaches 40 to each side and 16 above and below its center, which sits
            // mOffset below the view's middle.
            int top = (int) (ripple.width * mScaleRate * mRate);
            RectF rectF = new RectF(
                    mCenterX - ripple.width * mScaleRate,
                    mCenterY + mOffset - top,
                    mCenterX + ripple.width * mScaleRate,
                    mCenterY + mOffset + top);
            canvas.drawOval(rectF, mPaint);

            // A ripple wider than half of mMaxWidth is removed after its last draw. Otherwise its
            // alpha falls linearly: with a half-width of 150, a ripple at width 75 gets 255-127.5,
            // cast to 127, and it then grows 3 px per frame.
            if (ripple.width > mMaxWidth / 2) {
                rippleIterator.remove();
            }else {
                ripple.alpha = (int) (255 - (255 * ripple.width)/(mMaxWidth / 2d));
                ripple.width += 3;
            }
        }

        // New ripples are only spawned next to an existing one, so once every ripple has been
        // removed none is added again.
        if (mRipples.size() > 0) {
            if (mRipples.get(mRipples.size()-1).width > mSpacing) {
                Ripple ripple = new Ripple(0, 255);
                mRipples.add(ripple);
            }
        }
    }

    /**
     * Per-ripple state that changes each frame: the width in pixels before scaling, and the paint
     * alpha from 0 to 255.
     */
    class Ripple {
        int width;
        int alpha;

        Ripple(int width, int alpha){
            this.width = width;
            this.alpha = alpha;
        }
    }
}
