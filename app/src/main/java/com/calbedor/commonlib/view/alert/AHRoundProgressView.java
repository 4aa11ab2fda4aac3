/*
 * Draws a round progress indicator: a gray filled pie wedge that grows clockwise from the top,
 * inside a white ring. onSizeChanged fixes the center, outer radius and wedge bounds, which onDraw
 * needs. setProgress stores the value and requests a redraw.
 */
package com.calbedor.commonlib.view.alert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;

public class AHRoundProgressView extends View {

    private int mAnnularColor;
    private int mRoundColor;
    private float mRoundWidth;
    /**
     * Read as a percent, since onDraw turns each unit into 3.6 degrees; it is not clamped.
     */
    private int mProgress = 0;
    private Paint mPaint;
    private Paint mPaintSector;
    private int mCenterX, mCenterY;

    private int mOutRadius;

    private RectF mRectF;

    public AHRoundProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AHRoundProgressView(Context context) {
        this(context, null);
    }

    public AHRoundProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        mAnnularColor = Color.parseColor("#FFFFFF");
        mRoundColor = Color.parseColor("#D8D8D8");

        mRoundWidth = ScreenUtils.dpToPx(context, 2.0F);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);

        mPaintSector = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintSector.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2;
        mCenterY = h / 2;
        mOutRadius = Math.min(mCenterX, mCenterY);

        // Wedge radius stops at the ring's inner edge, e.g. a 100x60 view with a 4px stroke gives
        // radius 30 and wedge radius 26.
        float mscubled = mOutRadius - mRoundWidth;

        mRectF = new RectF(mCenterX - mscubled, mCenterY - mscubled, mCenterX + mscubled, mCenterY + mscubled);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制扇形
        mPaintSector.setColor(mRoundColor);
        // Starts at -90 (top); progress 25 sweeps 90 degrees, a quarter pie including the center.
        canvas.drawArc(mRectF, -90, (float) (3.6 * mProgress), true, mPaintSector);

        // 绘制圆圈边
        mPaint.setColor(mAnnularColor);
        mPaint.setStrokeWidth(mRoundWidth);
        // A stroke is centered on its path, so half the width is taken off to keep the ring inside
        // the view.
        canvas.drawCircle(mCenterX, mCenterY, mOutRadius - mRoundWidth / 2, mPaint);
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
        // postInvalidate lets callers off the UI thread trigger the redraw.
        postInvalidate();
    }

}
