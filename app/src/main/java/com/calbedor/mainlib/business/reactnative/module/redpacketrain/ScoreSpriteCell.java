/*
 * Draws a fixed label and the current score inside a dp-sized rectangle near the top. Each
 * updateScore restarts a pulse of the number: every draw grows its text by one unit from 26 to 40
 * while shifting it left, then shrinks it back to 26. The pulse is counted in frames, not time.
 */
package com.calbedor.mainlib.business.reactnative.module.redpacketrain;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calbedor.commontools.android.ScreenUtils;

/**
 * 展现得分
 */
public class ScoreSpriteCell extends BaseSpriteCell {

    private Rect mTargetRect;
    private Paint mTxtPaint, mTxtPaint2;
    private Rect mScoreBounds = new Rect();
    private Rect mScoreBounds2 = new Rect();
    /**
     * Holds 44 dp in pixels; the base gap between the label centre and the score.
     */
    private final int Offset40dp;
    private int mScoreOffset;
    private int mScore;
    /**
     * Current score text size in units that getDpPxSize multiplies by density.
     */
    private int TEXT_SIZE2 = 26;
    private boolean zoomInOrOut = true;
    private float density = Resources.getSystem().getDisplayMetrics().density;
    private float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;

    public ScoreSpriteCell(Context context, int pWidth, int pHeight) {
        super(context, pWidth, pHeight);
        final int left = ScreenUtils.dpToPxInt(context, 108);
        final int top = ScreenUtils.dpToPxInt(context, 35);
        final int right = ScreenUtils.dpToPxInt(context, 214);
        final int bottom = ScreenUtils.dpToPxInt(context, 71);
        mTargetRect = new Rect(left, top, right, bottom);
        mTxtPaint = new Paint();
        mTxtPaint.setColor(0xffffffff);
        final int textSize203 = ScreenUtils.dpToPxInt(context, 26f);
        mTxtPaint.setTextSize(textSize203);
        // Only "000" is measured, so the label is placed by the width of three digits rather than
        // its own width.
        mTxtPaint.getTextBounds("000", 0, 3, mScoreBounds);
        final float dy = ScreenUtils.dpToPx(context, 4);
        mTxtPaint.setShadowLayer(dy, 0, 0, 0xb3e4391c);
        //另一个画笔
        mTxtPaint2 = new Paint();
        mTxtPaint2.setColor(0xffffffff);
        final int textSize2 = getDpPxSize(TEXT_SIZE2);
        mTxtPaint2.setTextSize(textSize2);
        mTxtPaint2.getTextBounds("000", 0, 3, mScoreBounds2);
        mTxtPaint2.setShadowLayer(dy, 0, 0, 0xb3e4391c);
        Offset40dp = ScreenUtils.dpToPxInt(context, 44f);
        mScoreOffset = Offset40dp;
    }

    /**
     * Only stores the size; draw does not read it.
     */
    public void updateScreenSize(int pWidth, int pHeight) {
        this.pWidth = pWidth;
        this.pHeight = pHeight;
    }

    /**
     * Rounds size × density; with density 3, size 26 gives 78 px.
     */
    private int getDpPxSize(int sp) {
        return (int) (sp * density + 0.5f);
    }

    /**
     * Uses scaledDensity; with a value of 3, each pulse step moves the number by 3 px.
     */
    private int getSpPxSize(int dp) {
        return (int) (dp * fontScale + 0.5f);
    }

    /**
     * 更新得分
     */
    public void updateScore(int score) {
        // Restarts the pulse even when the score has not changed.
        this.mScore = score;
        TEXT_SIZE2 = 26;
        mScoreOffset = Offset40dp;
        zoomInOrOut = true;
        mTxtPaint2.setTextSize(getDpPxSize(TEXT_SIZE2));
        mTxtPaint2.getTextBounds("000", 0, 3, mScoreBounds2);
    }

    @Override
    public void draw(Canvas canvas) {
        final String msg = "已抢 x";
        canvas.drawText(msg, mTargetRect.centerX() - mScoreBounds.width() / 2,
                mTargetRect.centerY() + mScoreBounds.height() / 2, mTxtPaint);
        setTxtPaint2();
        // The number's x is the rectangle centre plus half the "000" width plus the current
        // offset.
        canvas.drawText(String.valueOf(mScore), mTargetRect.centerX() + mScoreBounds2.width() / 2 + mScoreOffset,
                mTargetRect.centerY() + mScoreBounds2.height() / 2, mTxtPaint2);
    }

    @Override
    public void stop() {

    }

    @Override
    public void recycle() {
        super.recycle();
    }

    /**
     * It takes 14 draws to grow from 26 to 40, then 14 to shrink back. The offset moves by the
     * same pixel amount each way, so it returns to its starting value, and the size then stays at
     * 26 until the next updateScore.
     */
    private void setTxtPaint2() {
        if (zoomInOrOut && TEXT_SIZE2 < 40) {
            TEXT_SIZE2 = TEXT_SIZE2 + 1;
            mTxtPaint2.setTextSize(getDpPxSize(TEXT_SIZE2));
            mTxtPaint2.getTextBounds("000", 0, 3, mScoreBounds2);
            mScoreOffset -= getSpPxSize(1);
        } else {
            if (zoomInOrOut) zoomInOrOut = false;
            if (TEXT_SIZE2 > 26) {
                TEXT_SIZE2 = TEXT_SIZE2 - 1;
                mTxtPaint2.setTextSize(getDpPxSize(TEXT_SIZE2));
                mTxtPaint2.getTextBounds("000", 0, 3, mScoreBounds2);
                mScoreOffset += getSpPxSize(1);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.isOver = false;
    }
}
